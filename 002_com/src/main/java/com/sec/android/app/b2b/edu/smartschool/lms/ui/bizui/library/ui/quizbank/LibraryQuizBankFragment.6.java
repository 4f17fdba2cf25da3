package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryListLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView,HandlerBaseCommunication,LibraryInterfaceManager.IQuizBank,LibraryInterfaceManager.IContentsLongClickListener,LibraryInterfaceManager.IQuizBankPreview,LibraryContentsInterfaceManager.IContentsEdit,LibraryContentsInterfaceManager.IDetailContentView,
																																					ViewInterfaceManager.IContentViewMemuMode,LibraryInterfaceManager.IContentsDragListener,QuizReceiver.IQuestionReceiveObserver, LibraryInterfaceManager.ILocalQuizBankItem,LibraryInterfaceManager.ILibrarySdCardBroadCast
{

	private static int[] $SWITCH_TABLE$com$sec$android$app$b2b$edu$smartschool$lms$ui$bizui$library$local$Manager$LibraryCommandManager$EDIT_MODE;

	private int categoryId;
	private int categoryType;
	private LibraryListLongClickListener longClickListener;
	private ImageView mDragItemImageView;
	private TextView mDragItemName;
	private FrameLayout mDragViewFrame;
	private LibraryQuizBankExpandableListView mEListView;
	private ImageFetcher mImageFetcher;
	private FrameLayout mMultiDragFrame;
	private TextView mMultiDragItemCount;
	private int preCategoryId;
	private String preCategoryType;
	private LibraryQuizBankListAdapter mEAdapter;
	private ArrayList<QuizBankFolderListData> arrGroupList;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	private ContentsMoveInfo moveDataInfo;

	private boolean hasCopyQuizData;
	private boolean hasMoveQuizData;
	private boolean hasDeleteQuizData;
	private boolean hasCopyQuestionData;
	private boolean hasMoveQuestionData;
	private boolean hasDeleteQuestionData;

	private int copyItemCount;
	private int multiDragCount = 0;

	private LibraryQuizBankServerRequest mQuizBankSeverRequest;

	String mLocalFileTargetPath;
	private final View.OnClickListener progressCancelBtnListener;
	private int childChecked;
	private final View.OnClickListener checkBoxListener;
	private Context mContext;

	
	public enum MENU_MODE {
		NONE, EDIT, EDIT_SELECT, SET, PASTE, ADD_FROM_QUIZBANK, SEARCH, ADD_QUESTION_FROM_QUIZ_BANK, DOWNLOAD
	}

	private LibraryCommandManager mCommandManager;
	public MENU_MODE mMenuMode;
	LibraryCommandManager.EDIT_MODE mEditMode;

	private void requestData(int command) {
		switch (command) {

		case 300:
			waitResult();

			requestGetQuizPollList(categoryType, categoryId, 0);
			break;

		case 301:

			/*
			 * 퀴즈, 설문, 문항 타입에 따라 요청을 나눠 보낸다.
			 */
			ArrayList<ContentsCommonData> quizIdInfo = getQuizBankItemList(1);
			ArrayList<ContentsCommonData> questionIdInfo = getQuizBankItemList(2);
			ArrayList<ContentsCommonData> folderIdInfo = getQuizBankFolderItemList();

			if (folderIdInfo != null && folderIdInfo.size() > 0) {	
				LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 
						2, folderIdInfo,null, mQuizBankSeverRequest);
			}

			if (quizIdInfo != null && quizIdInfo.size() > 0) {
				// The flag is set before the request is sent. It is only ever set to true here,
				// never cleared.
				hasDeleteQuizData = true;
				requestDeleteQuiz(quizIdInfo);
			}
			if (questionIdInfo != null && questionIdInfo.size() > 0) {
				hasDeleteQuestionData = true;
				requestDeleteQuestion(questionIdInfo);
			}
			break;

		default:
			break;
		}
	}

	private void requestEditMode() { // set ActionBar

		Log.d("LibraryQuizBankFragment", "[requestEditMode]" + mEditMode);

		// The case labels are entries of the lookup table, which is indexed by the EDIT_MODE
		// ordinal; they are not ordinals themselves. Adding or reordering EDIT_MODE constants must
		// keep the table and these labels in step.
		switch ($SWITCH_TABLE$com$sec$android$app$b2b$edu$smartschool$lms$ui$bizui$library$local$Manager$LibraryCommandManager$EDIT_MODE()[mEditMode.ordinal()]) {
		case 1:			
			setHasOptionsMenu(true);
			initListDataView();
			break;

		case 2:			
			initActionbarMenuinVisible();
			quizSelectViewMode(false);
			break;

		case 3:
			initActionbarMenuinVisible();
			initActionBarPasteVisible(true);
			pasteMenuValidCheck();
			break;

		default:
			break;
		}		
	}

	private void requestMoveMode(Message msg) {
		Log.d("LibraryQuizBankFragment", "requestMoveMode");
		/*
		 * 퀴즈, 설문, 문항 타입에 따라 요청을 나눠 보낸다.
		 */
		
		switch (moveDataInfo.getMode()) {
		// Mode 0 copies. copyItemCount adds up the counts returned by both copy requests and is
		// not reset in this method.
		case 0:
			if (moveDataInfo.isHasQuizData()) {
				hasCopyQuizData = true;
				copyItemCount += requestCopyQuiz(categoryType, categoryId);
			}
			if (moveDataInfo.isHasQuestionData()) {
				hasCopyQuestionData = true;
				copyItemCount += requestCopyQuestion(categoryType, categoryId);
			}
			break;

		// Modes 1 and 2 both move and both pass msg through.
		case 1:
		case 2:
			if (moveDataInfo.isHasQuizData()) {
				hasMoveQuizData = true;
				requestMoveQuiz(msg);
			}
			if (moveDataInfo.isHasQuestionData()) {
				hasMoveQuestionData = true;
				requestMoveQuestion(msg);
			}
			break;

		default:
			break;
		}

	}
	
	private void showCopyDialog(){
		
		String msg = mContext.getResources().getString(R.string.contents_can_not_move);

		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		
		deleteIntent.putExtra("title", R.string.contents_edit_mode_copy);
		deleteIntent.putExtra("questionString", msg);
		deleteIntent.putExtra("type", 1);
		// The result comes back under request code 1901. Type 1 is passed through to CommonDialog.
		startActivityForResult(deleteIntent, 1901);
		
	}

	/**
	 * Only modes 0 and 1 gather the checked items. Any other mode keeps the previous quiz/question
	 * data and flags and only changes the mode.
	 */
	private void setMoveData(int mode) {

		if (mode == 0 || mode == 1) {
			
			ArrayList<ContentsCommonData> quizItem = getQuizBankItemList(1);
			ArrayList<ContentsCommonData> questionItem = getQuizBankItemList(2);

			// Has-flags are only raised, never lowered. A true value from an earlier call survives
			// an empty selection.
			if (quizItem != null && quizItem.size() > 0) {
				moveDataInfo.setQuizData(quizItem);
				moveDataInfo.setHasQuizData(true);
			}
			if (questionItem != null && questionItem.size() > 0) {
				moveDataInfo.setQuestionData(questionItem);
				moveDataInfo.setHasQuestionData(true);
			}
		}
		moveDataInfo.setMode(mode);
	}

	private void initListView() {

		Log.d("LibraryQuizBankFragment", "initListView()");

		// Image loading pauses while the list flings and resumes on any other scroll state.
		mEListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// This listener is never removed, so the item height is set again on every layout pass.
		mEListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mEAdapter.setItemHeight(60);
			}
		});

		mEListView.setQuizBankEListAdapter(mEAdapter, this);
		mEListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE); 
		mEListView.setCacheColorHint(0x00000000);
		mEListView.setOnChildClickListener(new LibraryQuizBankChildClickListener());
		mEListView.setOnGroupClickListener(new LibraryQuizBankGroupClickListener());

		longClickListener.setArrQuizBankGroupData(arrGroupList);
		longClickListener.setQuizAdapter(mEAdapter);
		longClickListener.setWidget(mDragViewFrame, mDragItemImageView, mDragItemName, mMultiDragFrame, mMultiDragItemCount);
		longClickListener.setFragmentType(2);
		longClickListener.setQuizBankEListView(mEListView);
		if (categoryType == 1
				|| categoryType == 2) {
				// The split level is applied only for category types 1 and 2.
				longClickListener.setSplitLevel(LibraryActivity.Library.mQuizBankLastSplitLevel);
		}
		
		mEListView.setOnItemLongClickListener(longClickListener);
		mEListView.setAdapter(mEAdapter);
		mEAdapter.setImageFetcher(mImageFetcher);
		mEAdapter.registerListener(checkBoxListener);
		mEAdapter.registerProgressCancelListener(progressCancelBtnListener);
	}

	public void expandGroup() {
		// Every group up to the adapter's current count is expanded. Groups added later stay
		// collapsed.
		for(int i = 0; i < mEAdapter.getGroupCount(); i++){
			mEListView.expandGroup(i);
		}
	}

	@Override
	public boolean setDragDropElistMoveData(int groupPosition, int childPosition, FrameLayout mMultiDragFrame,
			TextView mMultiDragItemCount) {
		Log.d("LibraryQuizBankFragment","setDragDropElistMoveData "+mMenuMode);
		// Dragging is refused in any other menu mode. A false return also covers a press on an
		// unchecked item in select mode.
		if (mMenuMode == MENU_MODE.NONE || mMenuMode == MENU_MODE.EDIT_SELECT || mMenuMode == MENU_MODE.EDIT){
			
			if (categoryType == 1 || categoryType == 2) {
				
				setMoveData(2);

				if (mMenuMode == MENU_MODE.EDIT_SELECT) {
					
					if (!arrChildList.get(groupPosition).get(childPosition).getCheck()) {
						return false;
					}
					
					// Lists 4 and 5 hold the multi-selected quiz and question items. The badge
					// below shows multiDragCount as it already stands, because this branch does
					// not recompute it.
					ArrayList<ContentsCommonData> QuizBankMultChoiceItem 			= getQuizBankItemList(4);
					ArrayList<ContentsCommonData> QuizBankMultChoiceQuestionItem 	= getQuizBankItemList(5);
					if (QuizBankMultChoiceItem != null && QuizBankMultChoiceItem.size() > 0) {
						moveDataInfo.setHasQuizData(true);
					}
					if (QuizBankMultChoiceQuestionItem != null && QuizBankMultChoiceQuestionItem.size() > 0) {
						moveDataInfo.setHasQuestionData(true);
					}
					if (QuizBankMultChoiceItem != null || QuizBankMultChoiceQuestionItem != null) {
						moveDataInfo.setQuizData(QuizBankMultChoiceItem);
						moveDataInfo.setQuestionData(QuizBankMultChoiceQuestionItem);

						if (multiDragCount > 1) {
							mMultiDragFrame.setVisibility(View.VISIBLE);
							mMultiDragItemCount.setText(String.valueOf(multiDragCount));
						} else {
							mMultiDragFrame.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					// A single drag puts the same one-item list in both the quiz and the question
					// slots. Only the has-flag picked by the quiz form tells them apart. A form
					// other than QUIZ, POLL or QUESTION sets neither flag.
					if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUIZ") || 
							arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("POLL"))
						moveDataInfo.setHasQuizData(true);
					else if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUESTION"))
						moveDataInfo.setHasQuestionData(true);
					mMultiDragFrame.setVisibility(View.INVISIBLE);
					
					// 한개만 드레그 할때
					moveDataInfo.setQuizData(getLongClickedItemList(groupPosition, childPosition));
					moveDataInfo.setQuestionData(getLongClickedItemList(groupPosition, childPosition));
					
				}	
				
			} else if (categoryType == 3 || categoryType == 4) {
				mCommandManager.initMultiDragCount();
				mCommandManager.setCategoryType(categoryType);
				mCommandManager.setCategoryId(categoryId);
				// The command manager must be given type, id and mode before getMoveData() is read
				// below.
				mCommandManager.setMoveData(2, 1);

				if (mMenuMode == MENU_MODE.EDIT_SELECT) {
					// A negative childPosition means the group folder itself was pressed.
					if (childPosition >= 0) {// child 선택
						if (!arrChildList.get(groupPosition).get(childPosition).getCheck()) {
							return false;
						}
					} else { // group folder 선택
						if (!arrGroupList.get(groupPosition).getCheck()) {
							return false;
						}
					}
					List<ContentsCommonData> QuizBankMultChoiceItem = mCommandManager.getMoveData().getQuizData();
					List<ContentsCommonData> QuizBankMultChoiceQuestionItem = mCommandManager.getMoveData().getQuestionData();
					List<ContentsCommonData> QuizBankMultChoiceFolderItem = mCommandManager.getMoveData().getData();
					multiDragCount = mCommandManager.getMultiDragCount();

					if (QuizBankMultChoiceItem != null && QuizBankMultChoiceItem.size() > 0) {
						mCommandManager.setHasQuizData(true);
					}
					if (QuizBankMultChoiceQuestionItem != null && QuizBankMultChoiceQuestionItem.size() > 0) {
						mCommandManager.setHasQuestionData(true);
					}

					if (QuizBankMultChoiceItem != null || QuizBankMultChoiceQuestionItem != null || QuizBankMultChoiceFolderItem != null) {
						// The count badge appears only for more than one item. With 1 or 0 it is
						// hidden.
						if (multiDragCount > 1) {
							mMultiDragFrame.setVisibility(View.VISIBLE);
							mMultiDragItemCount.setText(String.valueOf(multiDragCount));
						} else {
							mMultiDragFrame.setVisibility(View.INVISIBLE);
						}
					}
				} else { // 선택 모드가 아닐때
					Log.d("LibraryQuizBankFragment","setDragDropElistMoveData mMenuMode!=EDIT_SELECT");
					if (childPosition >= 0) {// child 선택
						if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUIZ") || 
								arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("POLL"))
							mCommandManager.setHasQuizData(true);
						else if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUESTION"))
							mCommandManager.setHasQuestionData(true);
					} 
					mMultiDragFrame.setVisibility(View.INVISIBLE);
				}	

			}
			
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean setDragDropMoveData(int position, FrameLayout mMultiDragFrame, TextView mMultiDragItemCount) {
		Log.d("LibraryQuizBankFragment","setDragDropMoveData"+mMenuMode);
		return true;
	}

	public void selectGroupView(View view, int groupPosition) {
		Log.d("LibraryQuizBankFragment","selectGroupView"+groupPosition);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);

		childChecked = 0;

		// The group check is toggled. Each child is then inverted on its own rather than set to
		// the group's new state, so a group with mixed child checks stays mixed.
		if (arrGroupList.get(groupPosition).getCheck()) {
			arrGroupList.get(groupPosition).setCheck(false);
		} else {
			arrGroupList.get(groupPosition).setCheck(true);
		}

		if (arrChildList.get(groupPosition) != null) {
			for (int j = 0; j < arrChildList.get(groupPosition).size(); j++) {
				if (arrChildList.get(groupPosition).get(j) != null && arrChildList.get(groupPosition).get(j).getCheck()) {
					arrChildList.get(groupPosition).get(j).setCheck(false);
				} else {
					arrChildList.get(groupPosition).get(j).setCheck(true);
				}
			}
		}

		setCheckedCnt();
		selectViewActionBar();
		mEAdapter.notifyDataSetChanged();
	}

	private void previewQuestionInLocalStorage(String path, String fileName){
		Log.d("LibraryQuizBankFragment","previewQuestionInLocalStorage path "+path);
		Log.d("LibraryQuizBankFragment","previewQuestionInLocalStorage fileName "+fileName);
		
		String courseName = null;

		if (categoryType == 3 || categoryType == 4) {
			// The course name is the last path segment, e.g. "/x/y/Math" gives "Math". With no
			// separator, lastIndexOf returns -1 and the whole path is used.
			String mCourseName = mLocalFileTargetPath.substring(mLocalFileTargetPath.lastIndexOf(File.separator) + 1);
			Log.d("LibraryQuizBankFragment","mLocalFileTargetPath :  ********** "+mLocalFileTargetPath+", mCourseName : "+mCourseName);
			// The root folder name (case-insensitive) maps to an empty course name.
			if ("Samsung School".equalsIgnoreCase(mCourseName)) {
				Log.d("LibraryQuizBankFragment","it's root folder ***********");
				mCourseName = "";
			}
			courseName = mCourseName;
		}


		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUESTION");

		// For category types other than 3 and 4, courseName stays null and the extra is left out.
		if(courseName!=null)
			intent.putExtra("coursename", courseName);
		intent.putExtra("quizFilePath", path);
		intent.putExtra("quizFileName", fileName);
		intent.putExtra("fromQuizBank", true);

		if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
			intent.putExtra("createQuiz", true);
		}
		if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK
				|| mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
			intent.putExtra("mIsAddFromQuizBank", true);
		}

		// The result returns under request code 21, which keeps it apart from quiz/poll previews
		// (18).
		startActivityForResult(intent, 21);
	}

	private void previewQuizPollInLocalStorage(String form, String path, String fileName){
		Log.d("LibraryQuizBankFragment","previewQuizPollInLocalStorage path "+path);
		Log.d("LibraryQuizBankFragment","previewQuizPollInLocalStorage fileName "+fileName);
		Log.d("LibraryQuizBankFragment","previewQuizPollInLocalStorage form "+form);

		String courseName = null;

		if (categoryType == 3 || categoryType == 4) {

			String mCourseName = mLocalFileTargetPath.substring(mLocalFileTargetPath.lastIndexOf(File.separator) + 1);
			Log.d("LibraryQuizBankFragment","mLocalFileTargetPath : "+mLocalFileTargetPath+", mCourseName : "+mCourseName);
			if ("Samsung School".equalsIgnoreCase(mCourseName)) {
				mCourseName = "";
			}
			courseName = mCourseName;
		}

		Intent intent = null;

		// Any form other than QUIZ or POLL returns here. No activity is started, and the previous
		// category is not recorded.
		if(form.equalsIgnoreCase("QUIZ")){
			intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");	
			intent.putExtra("isQuizType", true);	
			if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK
					|| mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
				intent.putExtra("mIsAddFromQuizBank", true);
			}
		}
		else if(form.equalsIgnoreCase("POLL")){
			intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUIZ");
			intent.putExtra("isQuizType", false);
			if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK
					|| mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
				intent.putExtra("mIsAddFromQuizBank", true);
			}
		}
		else
			return;


		if(courseName!=null) {
			intent.putExtra("coursename", courseName);
			Log.d("LibraryQuizBankFragment","intent put extra  courseName : "+courseName);
		}
		
		
		intent.putExtra("quizFilePath", path);
		intent.putExtra("quizFileName", fileName);
		if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
			intent.putExtra("addFromQuizBank", true);
		}
		startActivityForResult(intent, 18);


		// The previous category is recorded only after a preview is launched.
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}

	public void selectChildView(View view, int groupPosition, int childPosition) {
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		childChecked = 0;

		if (mMenuMode == MENU_MODE.SET) {
			if (arrChildList.get(groupPosition) != null 
					&& arrChildList.get(groupPosition).size()	> 0 
					&& arrChildList.get(groupPosition).get(childPosition) 	!= null) {

				// In SET mode, QUESTION items cannot be checked. The early return also skips the
				// group check and count refresh below.
				if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUESTION")) {
					return;
				} else {

					childDataCheck(groupPosition, childPosition);
				}
			}
		} else {

			if (arrChildList.get(groupPosition) != null 
					&& arrChildList.get(groupPosition).size()	> 0 
					&& arrChildList.get(groupPosition).get(childPosition) 	!= null) {

				childDataCheck(groupPosition, childPosition);

			}

		}

		// Group check state and the counter are derived from the children after the toggle.
		setCheckedGroupByChild(groupPosition);
		setCheckedCnt();
		mEAdapter.notifyDataSetChanged();
	}


	public void childDataCheck(int groupPosition, int childPosition) {
		// Folders are never unchecked here. A checked folder stays checked, and every unchecked
		// item becomes checked.
		if (!arrChildList.get(groupPosition).get(childPosition).getIsFolder() && arrChildList.get(groupPosition).get(childPosition).getCheck()) {
			arrChildList.get(groupPosition).get(childPosition).setCheck(false);
		} else {

			arrChildList.get(groupPosition).get(childPosition).setCheck(true);
		}
	}

}
