package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LibraryQuizBankFragment extends Fragment
	implements ViewInterfaceManager.IContentView, HandlerBaseCommunication ,
	LibraryInterfaceManager.IQuizBank , LibraryInterfaceManager.IContentsLongClickListener, LibraryInterfaceManager.IQuizBankPreview ,
	LibraryContentsInterfaceManager.IContentsEdit , LibraryContentsInterfaceManager.IDetailContentView ,
	ViewInterfaceManager.IContentViewMemuMode , 
	LibraryInterfaceManager.IContentsDragListener , QuizReceiver.IQuestionReceiveObserver , LibraryInterfaceManager.ILocalQuizBankItem,
	LibraryInterfaceManager.ILibrarySdCardBroadCast {
	public enum MENU_MODE {
		NONE,
		EDIT,
		EDIT_SELECT,
		SET,
		PASTE,
		ADD_FROM_QUIZBANK,
		SEARCH,
		ADD_QUESTION_FROM_QUIZ_BANK,
		DOWNLOAD,
	};

	public MENU_MODE mMenuMode;
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView;
	private int categoryType;
	private int categoryId;
	private LibraryQuizBankListAdapter mEAdapter;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate;

	/** 서버 통신 */
	private LibraryQuizBankServerRequest mQuizBankSeverRequest;

	private int mPublicBoxRootId; 
	private int mMyBoxRootId;

	private Context mContext;
	private Map<String,QuizBankFolderListData> mEditModeSelectData;

	private int mUpdateCategoryId;

	private String mCreateFolderName;
	private String mSourceFolderName;

	List<ChildCategoriesInfo> childCategoriesFromAddQuestion;
	private boolean isFirstEntryByAddQuestion;

	private LibraryCommandManager mCommandManager;
	LibraryCommandManager.EDIT_MODE mEditMode;

	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	String mLocalFileTargetPath;

	private ArrayList<String> mdeleteLocalFileList;

	private HorizontalScrollView mLocalHorizontalScrollView;
	private HorizontalScrollView mServerHorizontalScrollView;

	@Override
	public void statusDeleteWarningDialog(int mode, int status) {
		Log.d("LibraryQuizBankFragment", "[statusDeleteWarningDialog] ");
		// Only local types 3 and 4 with a non-empty pending list open the delete dialog. Any other
		// case does nothing.
		if (status != 0) { // 삭제

			if (categoryType == 3 || categoryType == 4) {				
				if(mdeleteLocalFileList != null && mdeleteLocalFileList.size() > 0) {
					DialogManager.getInstnace().ShowDeleteDialog(
							getActivity().getFragmentManager().beginTransaction(), this, mdeleteLocalFileList);
				} 
			}
		}
	}

	@Override
	public void statusDeleteFileEditDialg(int result) {
		Log.d("LibraryQuizBankFragment","[statusDeleteFileEditDialg] status : "+result);
		if (categoryType == 3 || categoryType == 4) {
			if(result == FileEditMode.DELETE) {
				ArrayList<MoveInfo> deletelist = makeDeleteCategoryListData();
				if(deletelist != null) {

					if(deletelist.size() > 0) {
						ArrayList<String> deleteLocalFileList = new ArrayList<String>();
						for(int i=0; i<deletelist.size(); i++) {
							Log.d("LibraryQuizBankFragment","[statusDeleteFileEditDialg] deletelist "+deletelist.get(i).getfullPath());
							deleteLocalFileList.add(deletelist.get(i).getfullPath());
						}
						Log.d("LibraryQuizBankFragment", "statusDeleteFileEditDialg categoryId : "+categoryId);
						mICategoryView.updateCategoryDeleteListView(categoryId, deleteLocalFileList , categoryType);
					}
					// One item gets the singular toast, more than one gets the formatted count. A
					// null list skips both the update and the toast, but the mode is still reset
					// below.
					if(deletelist.size() != 0) {
						if(deletelist.size() == 1) {
							LmsToast.show(mContext, R.string.library_file_deleted_completed, Toast.LENGTH_SHORT);
						} else {
							String deleteText = mContext.getResources().getString(R.string.library_files_deleted_completed, deletelist.size());
							LmsToast.show(mContext, deleteText, Toast.LENGTH_SHORT);
						}
					}
				}
				// The mode returns to NONE before the refresh, so the redrawn list leaves select
				// mode.
				mMenuMode = MENU_MODE.NONE;
				updateDetailContentView(mLocalFileTargetPath);
			}
		}
	}



	@Override
	public void statusCreateFileEditDialg(int mode, int status, String name) {
		Log.d("LibraryQuizBankFragment", "[statusCreateFileEditDialg] mode: "+mode+" status: "+status+" name: "+name);
		mCreateFolderName = name;

		// Types 1 and 2 are the server boxes and go through a server request. Every other type is
		// handled as local files.
		if(categoryType != 1 && categoryType != 2) {

			int fileCategoryType;
			// Mode 1002 creates an item and mode 1001 renames one. This matches the
			// requestAddCategory and requestUpdateCategory calls in the server branch.
			if(mode == 1002) {
				if(status == FileEditMode.DUPLICATED_MAKE_FILE) {
					LmsToast.show(mContext, R.string.library_file_duplicated, Toast.LENGTH_SHORT);
					updateDetailContentView(mLocalFileTargetPath);
				} else if(status == FileEditMode.FAIL_MAKE_FILE) {
					LmsToast.show(mContext, R.string.library_file_created, Toast.LENGTH_SHORT);
					updateDetailContentView(mLocalFileTargetPath);
				} else if(status == FileEditMode.SUCCESS_MAKE_FILE){
					LmsToast.show(mContext, R.string.library_file_created, Toast.LENGTH_SHORT);
					updateAdapter();
					// The new item sits directly under the current folder, so "/x/quiz" plus "a"
					// gives "/x/quiz/a". Its category type is read from that path before the view
					// is updated.
					String fullpath = mLocalFileTargetPath +"/"+name;
					fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(fullpath);
					mICategoryView.updateCategoryAddListView(fullpath, categoryId, fileCategoryType);
					updateDetailContentView(mLocalFileTargetPath);
				}
			} else if(mode == 1001) {
				if(status == FileEditMode.FAIL_RENAME_FILE) {
					Toast.makeText(mContext, "파일 이름바꾸기가 실패 하였습니다.", Toast.LENGTH_SHORT).show();
				} else if(status == FileEditMode.SUCCESS_RENAME_FILE) {
					// Keeps everything up to and including the last "/" of the old path and
					// appends the new name, so "/a/b/old" renamed to "new" gives "/a/b/new". With
					// no "/" the prefix is empty and the result is just the name.
					String TargetfolderPath = mSourceFolderName.substring(0, mSourceFolderName.lastIndexOf("/")+1);
					String TargetfullPath = TargetfolderPath +name;
					fileCategoryType =  LocalContentsFileManager.getInstance().getCategoryType(TargetfullPath);
					mICategoryView.updateCategoryUpdateListView(categoryId, mSourceFolderName, TargetfullPath,fileCategoryType);
					updateDetailContentView(mLocalFileTargetPath);
				}
			}
		} else {
			Log.d("LibraryQuizBankFragment", "[statusCreateFileEditDialg] categoryType: "+categoryType);
			if(LibraryRequestCategoryCommand.getInstance() != null) {
				// The server branch calls waitResult before sending the request. The result comes
				// back through mQuizBankSeverRequest.
				waitResult();
				if(mode == 1002) {
					LibraryRequestCategoryCommand.getInstance().requestAddCategory(categoryId, categoryType, 2, mCreateFolderName,null,mQuizBankSeverRequest);
				} else if(mode == 1001) {
					LibraryRequestCategoryCommand.getInstance().requestUpdateCategory(categoryType, 2, categoryId, mCreateFolderName, mUpdateCategoryId,
							null,mQuizBankSeverRequest);
				}
			}
		}
	}



	@Override
	public void statusCopyEditDialog(int status , List<String> addFolderList , List<String> addList) {
		Log.d("LibraryQuizBankFragment" , "[statusCopyEditDialog] status "+status);

		int categoryId = this.categoryId ;
		String filePath;
		int pathid;
		int filepathid;

		// Status -1 still registers the copied folders and refreshes the view, but shows no
		// completion toast.
		if(status == -1) {
			for(int i=0; i<addFolderList.size(); i++) {
				filePath = addFolderList.get(i);
				File file = new File(filePath);
				pathid = mICategoryView.getLocalCategoryID(file.getPath() , categoryType);
				// -1 means the path is not yet in the category view, so it is added under its
				// parent's ID. Paths already present are left as they are.
				if(pathid == -1) {
					filepathid = mICategoryView.getLocalCategoryID(file.getParent() , categoryType);					
					mICategoryView.updateCategoryAddListView(filePath, filepathid, categoryType);
				}
			}
		} else {
			for(int i=0; i<addFolderList.size(); i++) {
				filePath = addFolderList.get(i);
				Log.d("LibraryQuizBankFragment", "[statusCopyEditDialog]filePath : "+filePath+" categoryType : "+categoryType);
				File file = new File(filePath);
				pathid = mICategoryView.getLocalCategoryID(file.getPath() , categoryType);
				if(pathid == -1) {
					filepathid = mICategoryView.getLocalCategoryID(file.getParent() , categoryType);					
					mICategoryView.updateCategoryAddListView(filePath, filepathid, categoryType);
				}
			}

			if(addList.size() != 0) {
				Log.d("LibraryQuizBankFragment", "[statusCopyEditDialog]addList.size() :" +addList.size());
				if(addList.size() == 1) {
					LmsToast.show(mContext, R.string.library_file_copy_completed, Toast.LENGTH_SHORT);
				} else {
					String copyText = mContext.getResources().getString(R.string.library_files_copy_completed, addList.size());
					LmsToast.show(mContext, copyText, Toast.LENGTH_SHORT);		
				}
			}
		}
		updateDetailContentView(mLocalFileTargetPath);
	}

	@Override
	public void statusCutEditDialog(int status , List<String> addFolerList , List<String> addList) {
		int pathid , filepathid;
		int fileCategoryType = 0;
		Log.d("LibraryQuizBankFragment",  "[statusCutEditDialog] addList size : "+addList.size());
		ArrayList<String> deleteLocalFileList = new ArrayList<String>();
		int fileParentpathid = 0;
		// Every entry in addList is removed from its old place in the category view first. Entries
		// in addFolerList are then added at their new location.
		for(String deleteContents : addList) {
			File file = new File(deleteContents);
			fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(file.getPath());
			fileParentpathid = mICategoryView.getLocalCategoryID(file.getParent() , fileCategoryType);	
			Log.d("LibraryQuizBankFragment", "[statusCutEditDialog] fileParentpathid : "+fileParentpathid+" file.getParent() : "+file.getParent());
			// A parent that is not in the category view falls back to ID 1.
			if(fileParentpathid == -1) {
				fileParentpathid = 1;
			}
			deleteLocalFileList.add(deleteContents);
		}
		if(deleteLocalFileList.size() > 0) {
			mICategoryView.updateCategoryDeleteListView(fileParentpathid, deleteLocalFileList , fileCategoryType);
		}

		for(String contents :  addFolerList) {
			Log.d("LibraryQuizBankFragment", "[statusCutEditDialog] moveContents :" +contents);
			int categoryId = this.categoryId ;
			String path = contents;
			File file = new File(path);
			fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(file.getPath());
			pathid = mICategoryView.getLocalCategoryID(file.getPath(), fileCategoryType);
			Log.d("LibraryQuizBankFragment",  "[statusCutEditDialog] pathid : "+pathid+" movefile.getPath() : "+file.getPath());
			if(pathid == -1) {
				filepathid = mICategoryView.getLocalCategoryID(file.getParent() , fileCategoryType);
				mICategoryView.updateCategoryAddListView(path , filepathid, fileCategoryType);
			}
		}

		if(addList.size() != 0) {
			if(addList.size() == 1) {
				LmsToast.show(mContext, R.string.library_move_complete, Toast.LENGTH_LONG);
			} else {
				String copyText = mContext.getResources().getString(R.string.library_move_complete, addList.size());
				LmsToast.show(mContext, copyText, Toast.LENGTH_SHORT);		
			}
		}
		updateDetailContentView(mLocalFileTargetPath);
	}
	/**
	 * Returns null when the move data is empty, otherwise one MoveInfo per item. The full path is
	 * set only for types 3 and 4, and other types get a MoveInfo with no path.
	 */
	private ArrayList<MoveInfo> makeDeleteCategoryListData() {

		mCommandManager.setCategoryType(categoryType);
		mCommandManager.setCategoryId(categoryId);
		List<ContentsCommonData> contentsData = mCommandManager.getMoveData().getData();
		ArrayList<MoveInfo> list = null;
		if(contentsData != null && contentsData.size() != 0) {
			list = new ArrayList<MoveInfo>();
			for(int i=0; i<contentsData.size(); i++) {
				MoveInfo info = new MoveInfo();
				if(categoryType == 3 
						|| categoryType == 4) {
					info.setfullPath(contentsData.get(i).getMovefullPath());
				}
				list.add(info);
			}
		}

		return list;
	}

	@Override
	public int getCategoryId() {
		return categoryId;
	}
	@Override
	public int getCategoryType() {
		return categoryType;
	}
	@Override
	public void dropLocalContentsMessage(int targetId, String targetRelativePath) {
	}
	private void SetPathScrollview() {
		Log.d("LibraryQuizBankFragment", "[SetPathScrollview]");
		if(categoryType == 1 || categoryType == 2) {
			mServerHorizontalScrollView.invalidate();
			// Posted so fullScroll runs after the pending layout. Scrolling to the right edge
			// keeps the end of the current path in view.
			mServerHorizontalScrollView.post(new Runnable() {
				public void run() {
					mServerHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			});
		} else {
			mLocalHorizontalScrollView.invalidate();
			mLocalHorizontalScrollView.post(new Runnable() {
				public void run() {
					mLocalHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			});
		}
	}

	boolean isPathScroll = false;
	@Override
	public boolean sendDispatchTouchEvent(MotionEvent ev) {
		if(categoryType == 1 || categoryType == 2) {
			if (mServerHorizontalScrollView == null) return false;
			Rect rect = new Rect();
			mServerHorizontalScrollView.getGlobalVisibleRect(rect);
			switch(ev.getAction()) {
			// A drag is captured only if it starts inside the path scroll view's visible rect.
			// Only ACTION_UP clears the flag.
			case MotionEvent.ACTION_DOWN: {
				if (rect.contains((int)ev.getX(), (int)ev.getY())) {
					isPathScroll = true;
				}
			}
			break;
			case MotionEvent.ACTION_UP: {
				isPathScroll = false;
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				if (isPathScroll) {
					// The event is changed in place. X is shifted by the scroll view's left edge
					// and Y is pinned to 0, so the scroll view sees only horizontal movement in
					// its own coordinates. Returning true marks the move as consumed here.
					ev.setLocation((int)ev.getX() - rect.left, 0);
					mServerHorizontalScrollView.dispatchTouchEvent(ev);
					return true;
				}
			}
			break;
			default:
				break;
			}
		} else {
			if (mLocalHorizontalScrollView == null) return false;

			Rect rect = new Rect();
			mLocalHorizontalScrollView.getGlobalVisibleRect(rect);

			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (rect.contains((int)ev.getX(), (int)ev.getY())) {
					isPathScroll = true;
				}
			}
			break;
			case MotionEvent.ACTION_UP: {
				isPathScroll = false;
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				if (isPathScroll) {
					ev.setLocation((int)ev.getX() - rect.left, 0);
					mLocalHorizontalScrollView.dispatchTouchEvent(ev);
					return true;
				}
			}
			break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean isSelectItemMode() {
		boolean isSelectItemMode = false;
		// Every mode except NONE counts as select mode, including SET, SEARCH and DOWNLOAD.
		if (mMenuMode != MENU_MODE.NONE) {
			isSelectItemMode = true;
		}
		return isSelectItemMode;
	}

	@Override
	public void changeSelectItemMode(int position, int type) {
		mILibraryActionbarSatate.updateActionBarState(4, 0);
		mMenuMode = MENU_MODE.EDIT;
		mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
		if(categoryType == 1 || categoryType == 2) {
			mEAdapter.setServerMode(true);
		} else {
			mEAdapter.setServerMode(false);
		}
		requestEditMode();
	}


	private void checkSelectDataProc() {
		if (arrChildList != null) {
			// Checked items are recorded only in PASTE mode. In any other mode this loop changes
			// nothing.
			for(int i = 0; i < arrChildList.size(); i++) {
				for(int j = 0; j < arrChildList.get(i).size(); j++) {
					if(arrChildList.get(i).get(j).getCheck()) {
						if(mMenuMode == MENU_MODE.PASTE) {
							selectDataProc(arrChildList.get(i).get(j));
						}
					}
				}
			}
		}
	}

	private void selectDataProc(QuizBankFolderListData selectData) {
		String key = null;
		if(selectData.getQuizForm().equalsIgnoreCase("QUIZ") || selectData.getQuizForm().equalsIgnoreCase("POLL")){
			// The key is type, category ID and item ID joined with no separator. For example, type
			// 1, category 12 and ID 3 give "1123". QUESTION items use the question ID instead of
			// the item ID.
			key = String.valueOf(categoryType) + String.valueOf(categoryId) + String.valueOf(selectData.getID());
		} else if(selectData.getQuizForm().equalsIgnoreCase("QUESTION")) {
			key = String.valueOf(categoryType) + String.valueOf(categoryId) + String.valueOf(selectData.getQuestionID());
		}
		mEditModeSelectData.put(key, selectData);
		selectData.setEditModeSelect(true);
	}
	private void deselectDataProc() {
		// Clears the key map and also resets each item's flag, so the map and the list flags stay
		// in step.
		mEditModeSelectData.clear();
		if(arrChildList != null) {
			for (int i = 0; i < arrChildList.size(); i++) {
				for(int j = 0; j < arrChildList.get(i).size(); j++) {
					if(arrChildList.get(i).get(j).isEditModeSelect() == true) {
						arrChildList.get(i).get(j).setEditModeSelect(false);
					}
				}
			}
		}
	}
	@Override
	public void questionReceiveFinished(List<QuestionData> questionsData) {
		Log.d("LibraryQuizBankFragment" , "★★★questionDataReceived()");
		if(questionsData != null && questionsData.size() > 0) {
			// Only the first question is used. Its image is expected at external storage, plus the
			// question folder path, plus the question ID and a separator, plus the image URL.
			QuestionData question = questionsData.get(0);
			String questionFilePath = Environment.getExternalStorageDirectory() 
					+ QuizFileUtil.getQuestionFolderPath()
					+ questionsData.get(0).getQuestionId() +File.separator;

			if(question.getImageUrl() != null) {
				String filePath = questionFilePath + question.getImageUrl();					
				File file = new File(filePath);
				// The list is updated only when the image file already exists on disk.
				if(file != null  && file.exists()) {
					if(arrChildList != null) {
						for(int j = 0; j < arrChildList.size(); j++) {
							for(int k = 0; k < arrChildList.get(j).size(); k++) {
								if(arrChildList.get(j).get(k).getQuestionID() == question.getQuestionId()) {
									arrChildList.get(j).get(k).setQuestionDataImageUrl(filePath);
									mEAdapter.notifyDataSetChanged();
									// Stops at the first item whose question ID matches, so later
									// duplicates keep their old image.
									return;
								}
							}
						}
					}	
				}
			}
		}
	}
	@Override
	public void questionReceiveFailed() {
	}

	private void initServerCategoryList() {
		isFirstEntryByAddQuestion = true;
		if(childCategoriesFromAddQuestion != null) {
			childCategoriesFromAddQuestion.clear();

			// Index 0 of the array names the type 1 box and index 1 the type 2 box. Both roots get
			// parent 0.
			String myBoxCategoryName = mContext.getResources().getStringArray(R.array.quizcategory)[0];
			String publicBoxCategoryName = mContext.getResources().getStringArray(R.array.quizcategory)[1];	

			ChildCategoriesInfo MyBox = new ChildCategoriesInfo();
			MyBox.setCategoryID(mMyBoxRootId);
			MyBox.setCategoryType(1);
			MyBox.setCategoryName(myBoxCategoryName);
			MyBox.setParentCategoryId(0);		
			childCategoriesFromAddQuestion.add(MyBox);

			ChildCategoriesInfo PublicBox = new ChildCategoriesInfo();
			PublicBox.setCategoryID(mPublicBoxRootId);
			PublicBox.setCategoryType(2);
			PublicBox.setCategoryName(publicBoxCategoryName);
			PublicBox.setParentCategoryId(0);		
			childCategoriesFromAddQuestion.add(PublicBox);

			// The lists are cleared before the sub-folder list is rebuilt, so entries from the
			// previous folder do not carry over.
			clearList();
			clearGroupList();
			clearChildList();
			makeSubFolderList(childCategoriesFromAddQuestion);
		}
		// The path label, up button and action bar are reset even when
		// childCategoriesFromAddQuestion is null.
		String categoryName = mContext.getResources().getText(R.string.quizbank_tab_action_bar).toString();

		setPathLayout(categoryName);
		setCategoryUpperButton();
		initActionBarDoneCancleVisible(true);
		mEAdapter.notifyDataSetChanged();
		receivedData();
	}
}
