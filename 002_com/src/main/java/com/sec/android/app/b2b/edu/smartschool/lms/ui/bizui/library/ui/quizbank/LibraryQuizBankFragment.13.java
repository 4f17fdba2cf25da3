package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizIdInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.SdcardBroadcastReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryTabListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuestionIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuestionMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuizMoveInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Quiz bank screen of the library. It moves, copies, deletes and adds quizzes and questions
 * through server requests and reacts to the back key by menu mode and folder type.
 */
public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, 
		LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener,
		LibraryInterfaceManager.IQuizBankPreview, LibraryContentsInterfaceManager.IContentsEdit,
		LibraryContentsInterfaceManager.IDetailContentView, ViewInterfaceManager.IContentViewMemuMode,
		LibraryInterfaceManager.IContentsDragListener, QuizReceiver.IQuestionReceiveObserver,
		LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast {
	
	private LibraryInterfaceManager.INavigationController mNavigationController;
	private LibraryInterfaceManager.ISearchController mSearchController;
    private LibraryContentsInterfaceManager.ICategoryView mICategoryView;
    private Context mContext;

	/**
	 * Holds the size of the last non-empty copy list and is returned by both copy requests.
	 */
	private int mCopylistSize;

    public enum MENU_MODE {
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
    
	private Handler mParentHandler;
    private MenuItem mCreateMenuBtn;
    
    private int categoryId;
    private int categoryType;
    private int preCategoryId;
    private String preCategoryType;
    private int upperCategoryId;
    private boolean hasCopyQuizData;
    private boolean hasMoveQuizData;
    private boolean hasCopyQuestionData;
    private boolean hasMoveQuestionData;
    private ArrayList<QuizBankFolderListData> arrChildListData;
    private ContentsMoveInfo moveDataInfo;
    private int copyItemCount;
    private int copyApiCount;
    private LibraryQuizBankServerRequest mQuizBankSeverRequest;
    private int selectedSetCourseCnt;
    private boolean isSplitMode;
    private int multiDragCount;

    String mLocalFileTargetPath;
    private ImageFetcher mImageFetcher;

	private Handler mHandler;
	private BroadcastReceiver mSDCardStateChangeListener;

	private void requestMoveQuiz(Message msg) {
		if (hasMoveQuizData()) {
			int CategoryType = 0;
			int CategoryId = 0;
			
			// Mode 1 moves into the folder on display. Mode 2 takes the target type from arg1 and
			// the id from arg2. Any other mode leaves both at 0.
			if (moveDataInfo.getMode() == 1) {
				CategoryType = categoryType;
				CategoryId = categoryId;
			}
			else if (moveDataInfo.getMode() == 2) {
				CategoryType = msg.arg1;
				CategoryId = msg.arg2;
				// A move that picks a target in mode 2 returns the selection mode to plain edit.
				if (mMenuMode == MENU_MODE.EDIT_SELECT) {
					mMenuMode = MENU_MODE.EDIT;
				}
			}
			// Never null here, because hasMoveQuizData already required a non-empty list.
			List<QuizMoveInfo> movedInfo = makeMoveQuizListData(CategoryType, CategoryId);
			Gson gson = new Gson();
			String jsonData = JsonUtil.getJsonSetObjText("quizzes", gson.toJson(movedInfo));
			if (jsonData != null) {
				mQuizBankSeverRequest.requestMoveQuiz(CategoryType, CategoryId, jsonData);
			}
		}
	}

	private void requestMoveQuestion(Message msg) {
		if (hasMoveQuestionData()) {
			int CategoryType = 0;
			int CategoryId = 0;
			
			// Same target rules as requestMoveQuiz, checked in the opposite order.
			if (moveDataInfo.getMode() == 2) {
				CategoryType = msg.arg1;
				CategoryId = msg.arg2;
				if (mMenuMode == MENU_MODE.EDIT_SELECT) {
					mMenuMode = MENU_MODE.EDIT;
				}
			}
			else if (moveDataInfo.getMode() == 1) {
				CategoryType = categoryType;
				CategoryId = categoryId;
			}
			List<QuestionMoveInfo> movedInfo = makeQuestionIdList(CategoryType, CategoryId);
			Gson gson = new Gson();
			String jsonData = JsonUtil.getJsonSetObjText("questions", gson.toJson(movedInfo));
			if (jsonData != null) {
				mQuizBankSeverRequest.requestMoveQuestion(jsonData);
			}
		}
	}

	/**
	 * The delete is sent with the folder on display.
	 */
	private void requestDeleteQuiz(ArrayList<ContentsCommonData> quizIdInfo) {
		List<QuizIdInfo> deleteQuizList = makeDeleteQuizListData(quizIdInfo);
		if(deleteQuizList != null) {
			Gson g = new Gson();
			String json = JsonUtil.getJsonSetObjText("quizzes", g.toJson(deleteQuizList));
			if (json != null) {
				mQuizBankSeverRequest.requestDeleteQuiz(json, categoryType, categoryId);
			}
		}
	}
	
	private void requestDeleteQuestion(ArrayList<ContentsCommonData> questionIdInfo) {
		List<QuestionIdInfo> deleteQuizList = makeDeleteQuestionListData(questionIdInfo);
	    if(deleteQuizList != null) {
			Gson g = new Gson();
			String json = JsonUtil.getJsonSetObjText("questions", g.toJson(deleteQuizList));
			if (json != null) {
				mQuizBankSeverRequest.requestDeleteQuestion(json);
			}
	    }
	}

	private int requestCopyQuiz(int categoryType, int categoryId) {
		List<QuizMoveInfo> copyList = makeQuizIdList();
		if (copyList != null) {
			Gson g = new Gson();
			String json = JsonUtil.getJsonSetObjText("quizzes", g.toJson(copyList));
			if (json != null) {
				mQuizBankSeverRequest.requestCopyQuiz(categoryType, categoryId, json);
			}
			// With no quiz data this field is left as it is, so the count from the previous copy
			// request is returned.
			mCopylistSize = copyList.size();
		}
		return mCopylistSize;
	}
	
	private int requestCopyQuestion(int categoryType, int categoryId) {
		List<QuestionMoveInfo> copyList = makeQuestionIdList(categoryType, categoryId);
  	    if (copyList != null) {
			Gson g = new Gson();
			String json = JsonUtil.getJsonSetObjText("questions", g.toJson(copyList));
			if (json != null) {
				mQuizBankSeverRequest.requestCopyQuestion(json);
			}
			// As in requestCopyQuiz, no question data leaves the previous count in place.
			mCopylistSize = copyList.size();
  	    }
		return mCopylistSize;
	}

	private void requestGetQuizItem(int quizId) {
	    mQuizBankSeverRequest.requestGetQuizItem(quizId);
	}

	/**
	 * ids follows getUpdateModuleObject's layout: the course id first, then the module ids.
	 * Nothing is sent when either list is null.
	 */
	private void requestAddQuiz(List<Integer> ids) {
		List<Integer> quizIdList = getSetCourseIdList();
		if(ids != null && quizIdList != null) {
			RequestUpdateModule moduleUpdate = getUpdateModuleObject(quizIdList, ids);
			Gson g = new Gson();
			String json = null;
			if (moduleUpdate != null) {
				json = JsonUtil.getJsonSetObjText("moduleUpdate", g.toJson(moduleUpdate));
			}
			if (json != null) {
				mQuizBankSeverRequest.requestUpdateCourseModule(json);
			}
		}
	}
    
    public RequestUpdateModule getUpdateModuleObject(List<Integer> quizId, List<Integer> moduleList) {
    	RequestUpdateModule module;
    	// Returns null only when both lists are null or empty.
    	if ((moduleList != null && moduleList.size() > 0) || (quizId != null && quizId.size() > 0)) {
    		module = new RequestUpdateModule();
    	} else {
    		return null;
    	}
    	// For example, moduleList [7, 12, 13] gives course 7 and modules [12, 13]. With moduleList
    	// empty and quizId non-empty, an empty module object is returned.
    	if(moduleList != null && moduleList.size() > 0) {
            // The first entry is the course id, the rest are module ids
            int courseId = moduleList.get(0);
    		List<Integer> moduleIds = new ArrayList<Integer>();
    		for(int i = 1; moduleList.size() > i; i++) {
    			moduleIds.add(moduleList.get(i));
    		}
    		List<QuizIdInfo> addQuizzesFromBox = new ArrayList<QuizIdInfo>();
    		for(int i = 0; quizId.size() > i; i++) {
    			QuizIdInfo quiz = new QuizIdInfo();
    			quiz.setQuizId(quizId.get(i));
    			addQuizzesFromBox.add(quiz);
    		}
    		module.setCourseId(courseId);
    		module.setModuleIds(moduleIds);
    		module.setAddQuizzesFromBox(addQuizzesFromBox);
    	}
    	return module;
    }

	private List<QuizMoveInfo> makeMoveQuizListData(int categoryType, int categoryId) {
		List<QuizMoveInfo> movedInfo;
		List<ContentsCommonData> contentsData = moveDataInfo.getQuizData();
		if (contentsData != null && contentsData.size() != 0) {
			movedInfo = new ArrayList<QuizMoveInfo>();
		} else {
			return null;
		}
		for (int i = 0 ; i < contentsData.size(); i++) {
			QuizMoveInfo info = new QuizMoveInfo();
			info.setCategoryType(categoryType);
			info.setCategoryId(categoryId);
			info.setId(contentsData.get(i).getId());
			movedInfo.add(info);
		}
		return movedInfo;
	}

	/**
	 * moveDataInfo must be set before any of the move or copy helpers run.
	 */
	private boolean hasMoveQuizData() {
		List<ContentsCommonData> contentsData = moveDataInfo.getQuizData();
		if (contentsData != null && contentsData.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hasMoveQuestionData() {
		List<ContentsCommonData> contentsData = moveDataInfo.getQuestionData();
		if (contentsData != null && contentsData.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	private List<QuestionMoveInfo> makeQuestionIdList(int categoryType, int categoryId) {
		List<QuestionMoveInfo> copyInfo;
		List<ContentsCommonData> contentsData = moveDataInfo.getQuestionData();
		if (contentsData != null && contentsData.size() != 0) {
			copyInfo = new ArrayList<QuestionMoveInfo>();
		} else {
			return null;
		}
		for (int i = 0 ; i < contentsData.size(); i++) {
			QuestionMoveInfo info = new QuestionMoveInfo();
			info.setCategoryType(categoryType);
			info.setCategoryId(categoryId);
			info.setQuestionId(contentsData.get(i).getId());
			copyInfo.add(info);
		}
		return copyInfo;
	}

	private List<QuizMoveInfo> makeQuizIdList() {
		List<QuizMoveInfo> copyInfo;
		List<ContentsCommonData> contentsData = moveDataInfo.getQuizData();
		if (contentsData != null && contentsData.size() != 0) {
			copyInfo = new ArrayList<QuizMoveInfo>();
		} else {
			return null;
		}
		for (int i = 0 ; i < contentsData.size(); i++) {
			QuizMoveInfo moveInfo = new QuizMoveInfo();
			// The entries take the folder on display from the fields, not the target passed to
			// requestCopyQuiz.
			moveInfo.setCategoryType(categoryType);
			moveInfo.setCategoryId(categoryId);
			moveInfo.setId(contentsData.get(i).getId());
			copyInfo.add(moveInfo);
		}
		return copyInfo;
	}

	/**
	 * Returns null for a null or empty selection, so requestDeleteQuiz sends nothing.
	 */
	private List<QuizIdInfo> makeDeleteQuizListData(ArrayList<ContentsCommonData> quizIdInfo) {
		List<QuizIdInfo> list;
		if (quizIdInfo != null && quizIdInfo.size() != 0) {
			list = new ArrayList<QuizIdInfo>();
		} else {
			return null;
		}
		for(int i = 0; quizIdInfo.size() > i; i++) {
			QuizIdInfo info = new QuizIdInfo();
			info.setQuizId(quizIdInfo.get(i).getId());
			list.add(info);
        }
		return list;
	}
	
	/**
	 * Returns null for a null or empty selection, so requestDeleteQuestion sends nothing.
	 */
	private List<QuestionIdInfo> makeDeleteQuestionListData(ArrayList<ContentsCommonData> questionIdInfo) {
		List<QuestionIdInfo> list;
		if (questionIdInfo != null && questionIdInfo.size() != 0) {
			list = new ArrayList<QuestionIdInfo>();
		} else {
			return null;
		}
		for(int i = 0; questionIdInfo.size() > i; i++) {
			QuestionIdInfo info = new QuestionIdInfo();
			info.setQuestionId(questionIdInfo.get(i).getId());
			list.add(info);
        }
		return list;
	}
	
	@Override
	public void setNavigationController(LibraryInterfaceManager.INavigationController naviController,
			LibraryInterfaceManager.ISearchController searchController) {
    	this.mNavigationController = naviController;
    	this.mSearchController = searchController;
	}

	@Override
	public void onDestroyView() {
		MemoryUtil.recycleView(getView());
		super.onDestroyView();
		// Resets the check boxes and the set-course count to zero, and puts the quiz view back
		// into select mode.
		releaseListDataView();
	    SdcardBroadcastReceiver.unRegisterSDCardStateChangeListener(getActivity(), mSDCardStateChangeListener);
	}
	
    @Override
	public void onDestroy() {
        // This flag is static on the activity, so it is cleared here or it would outlive this
        // fragment.
        LibraryActivity.Library.isAddQuestionFromServerQuizBak = false;
		unregisterBroadcastReceiver();
		super.onDestroy();
		// The image cache is closed only after the fragment is torn down.
		mImageFetcher.closeCache();
	}
    
    private void releaseListDataView() {
    	initCheckBox();
    	selectedSetCourseCnt = 0;
    	quizSelectViewMode(true);
    }

	@Override
	public void sendBackKeyAction() {
		Log.d("LibraryQuizBankFragment", "sendBackKeyAction()");
		if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
            if (getActivity() != null) {
                getActivity().finish();
            }
		}
		else if (mMenuMode == MENU_MODE.NONE) {
			// Back in any mode other than the two add modes marks the activity as going to the
			// background.
			if (LibraryTabListener.isBackgroundActivity == false) {
				LibraryTabListener.isBackgroundActivity = true;
            }
			// Type 0 leaves at once. Types 1 and 2 climb to the upper folder, and a negative upper
			// id means there is none. Every other type is a local path.
			if (categoryType == 0) {
                if (getActivity() != null) {
                   getActivity().finish();
                }
			} else if (categoryType == 1
					|| categoryType == 2) {
                if (upperCategoryId > -1) {
                    switchFolder(upperCategoryId);
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
			} else {
                // Local quiz bank: at the top path leave, otherwise go up one folder
                if (mLocalFileTargetPath.equalsIgnoreCase(LocalLibraryInfo.TOP_PATH) ||
                        mLocalFileTargetPath.equals(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
                    // Before leaving from the local top, the navigation is reset to type 3 and the
                    // quiz bank path, so it starts there next time.
                    if (getActivity() != null) {
                        if (mNavigationController != null) {
                            categoryType = 3;
                            mNavigationController.setQuizBankLocalCategoryType(categoryType);
                            mNavigationController.setQuizBankLocalCategoryFullPath(LocalLibraryInfo.QUIZBANK_PATH_NAME);

                        }
                        getActivity().finish();
                    }
                } else {
                    String mParentPath = new File(mLocalFileTargetPath).getParent();
                    // The parent's id is looked up from its path, and the same path goes in obj
                    // for the handler.
                    int currParentCategoryId = mICategoryView.getLocalCategoryID(mParentPath, categoryType);

                    Message msg = mHandler.obtainMessage(10000);
                    msg.arg1 = categoryType;
                    msg.arg2 = currParentCategoryId;
                    msg.obj = mParentPath;
                    mHandler.sendMessage(msg);
                    mICategoryView.updateCategoryRefresh(mParentPath, categoryType);
                }
			}
		} else {
			if (LibraryTabListener.isBackgroundActivity == false) {
				LibraryTabListener.isBackgroundActivity = true;
			}
			if (mMenuMode == MENU_MODE.SEARCH) {
                if (mSearchController != null) {
                    mSearchController.hideSoftKeyboard();
                }
				onMenuCancelBtn();
			}
            else if (mMenuMode == MENU_MODE.DOWNLOAD) {
                onMenuCancelBtn();
            }
			else if (mMenuMode == MENU_MODE.SET) {
				onMenuCancelBtn();
			} else if (mMenuMode == MENU_MODE.EDIT) {
				onMenuEditCancelBtn();
			} else if (mMenuMode == MENU_MODE.PASTE) {
				onMenuCancelBtn();
			} else if (mMenuMode == MENU_MODE.EDIT_SELECT) {
				onMenuEditCancelBtn();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		closeSubMenu();
	}

	private void closeSubMenu() {
		// Only a create button that owns a submenu has anything to close.
		if (mCreateMenuBtn != null && mCreateMenuBtn.hasSubMenu()) {
			mCreateMenuBtn.getSubMenu().close();
		}
	}

	private void actionBarState(int mode, String title) {
		// Message 3002 carries the action bar mode in arg1 and the title in obj to the parent.
		Message msg = mParentHandler.obtainMessage(3002);
		msg.arg1 = mode;
		msg.obj = title;
		mParentHandler.sendMessage(msg);
	}
	
	private void refreshCategory() {
        // The id is put in arg2 and the type in arg1, the same layout sendBackKeyAction uses for
        // message 10000.
        waitResult();
        Message msg = mHandler.obtainMessage(10000);
        msg.arg2 = preCategoryId;
        // The stored type is a string, so it is cast to the int code before it goes in arg1. The
        // focus call below reads the same values back from the message.
        msg.arg1 = LibraryUtils.getInstnace().castingCategoryType(preCategoryType);
        mHandler.sendMessage(msg);

        if (mNavigationController != null) {
            mNavigationController.focusView(msg.arg1, msg.arg2);
        }
	}

	@Override
	public void initMultiDragCount() {
		multiDragCount = 0;
	}

	@Override
	public boolean isSplitMode() {
		return isSplitMode;
	}

	@Override
	public void sendpreviewQuiz(String jsonData) {
		previewQuiz(jsonData);
	}

	public void resultCopy(Message msg) {
		switch (msg.what) {
		case 107:
			// Only a copy of quizzes alone is finished by this reply. Otherwise the status is
			// forwarded as message 151 so it can be paired with the question reply.
			if(!(hasCopyQuizData && !hasCopyQuestionData)) {
				Message copyMsg = mHandler.obtainMessage(151);
				copyMsg.arg1 = msg.arg1;
				mHandler.sendMessage(copyMsg);
				break;
			}
			Log.w("LibraryQuizBankFragment", "resultCopy QUIZ");
			if (msg.arg1 == 200) {
				mMenuMode = MENU_MODE.NONE;
				showCopyCompleteToast(true);
				sendRefreshHandler();
			} else {
				showCopyCompleteToast(false);
			}
			break;
		case 2005:
			// Only a copy of questions alone is finished by this reply. Unlike the quiz branch, a
			// successful question copy leaves mMenuMode as it is.
			if(!(hasCopyQuestionData && !hasCopyQuizData)) {
				Message copyMsg = mHandler.obtainMessage(151);
				copyMsg.arg1 = msg.arg1;
				mHandler.sendMessage(copyMsg);
				break;
			}
			Log.w("LibraryQuizBankFragment", "resultCopy QUESTION");
			if (msg.arg1 == 200) {
				showCopyCompleteToast(true);
				sendRefreshHandler();
			} else {
				showCopyCompleteToast(false);
			}
			break;
		case 151:
			// Quiz and question copies both report here; act once both have arrived
			copyApiCount++;
			// Every second arrival counts as one finished copy, and only the status of that second
			// reply picks the toast. With odd counts left over from an earlier run the pairing
			// shifts.
			if((copyApiCount % 2) == 0){
                Log.w("LibraryQuizBankFragment", "resultCopy");
                if (msg.arg1 == 200) {
                    showCopyCompleteToast(true);
                    sendRefreshHandler();
                } else {
                    showCopyCompleteToast(false);
				}
			}
			break;
		}
		// Both flags are cleared after every message, including the first of a pair. The second
		// reply therefore also fails the quiz-only or question-only test and goes to 151.
		hasCopyQuestionData = false;
		hasCopyQuizData = false;
		initMoveData();
	}

	public void showCopyCompleteToast(boolean isSuccess) {
		if (isSuccess) {
			// On success, a count of zero or less shows nothing. One item gets the single message.
			// For example, 3 gets the formatted "n items" text. The count is reset on every call.
			if (copyItemCount <= 0) {
				return;
			} else if (copyItemCount == 1) {
				ErrorDialog.showGeneralToast(R.string.library_copy_complete);
			} else {
				String str = String.format(mContext.getResources().getString(R.string.library_n_items_copy_complete), copyItemCount);
				ErrorDialog.showGeneralToast(str);
			}
		} else {
			// After a failure the selection is cancelled and the list is shown again, as empty or
			// with data depending on arrChildListData.
			ErrorDialog.showGeneralToast(R.string.contents_copy_failed);
			onMenuEditSelectCancelBtn();
			if (arrChildListData == null || arrChildListData.size() == 0) {
				receivedEmpty();
			} else {
				receivedData();
			}
		}
		copyItemCount = 0;
	}
}
