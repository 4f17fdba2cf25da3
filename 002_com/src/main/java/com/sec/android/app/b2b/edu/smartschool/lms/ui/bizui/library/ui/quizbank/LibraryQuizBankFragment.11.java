package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuestionList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows a quiz bank category as folder groups with quiz, poll and question children, and collects
 * checked items for each action mode.
 */
public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication,
																 LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener, LibraryInterfaceManager.IQuizBankPreview, LibraryContentsInterfaceManager.IContentsEdit, LibraryContentsInterfaceManager.IDetailContentView, ViewInterfaceManager.IContentViewMemuMode,
                                                                 LibraryInterfaceManager.IContentsDragListener, QuizReceiver.IQuestionReceiveObserver, LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast{
                
	private Context mContext;
	private ArrayList<QuizBankFolderListData> arrGroupList;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	private ArrayList<QuizBankFolderListData> arrChildListData;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate;
	private MenuItem mCancelMenuBtn;
	
	public MENU_MODE mMenuMode;
	
	private int categoryId;
	private int multiDragCount;
	private int categoryType;
	private String quizBankTitle;
	private boolean isQuizNoData;
	private boolean isQuestionNoData;
	private boolean isQuizNetException;
	private boolean isQuestionNetException;
	private boolean isReceivedQuizData;
	private boolean isReceivedQuestionData;
	private int requestApiCount;
	
	private Map<String, QuizBankFolderListData> mEditModeSelectData;
	
	private boolean isFolder;
    
    private ProgressBar mProgress;
    private LinearLayout mContent;
    private LinearLayout mNoData;
    private LinearLayout mNetworkError;
    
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
    }
	
	// Category types 3 and 4 hold local items, which are identified by their file URL
	public ArrayList<ContentsCommonData> getQuizBankItemList(int actionMode)
	{
		ArrayList<ContentsCommonData> selectData = null;
		ContentsCommonData itemData = null;
		// A missing or empty list gives null, not an empty list. If nothing is checked, the result
		// is an empty list.
		if(arrChildList == null || arrChildList.size() == 0)
		{
			selectData = null;
		}
		else
		{
			Log.d("LibraryQuizBankFragment", "[getQuizBankItemList] type = " + actionMode);
			selectData = new ArrayList<ContentsCommonData>();
			for(int i=0; i < arrChildList.size(); i++)
			{
				for(int j = 0; j < arrChildList.get(i).size(); j++)
				{
					if(arrChildList.get(i).get(j).isCheck())
					{
						itemData = new ContentsCommonData();
						switch(actionMode)
						{
						// Modes 1 and 3 both take only quizzes and polls. Mode 1 sends the title
						// as the name, and mode 3 sends the source category instead.
						case 1:
							Log.w("LibraryQuizBankFragment", "SELECTED_QUIZ_ID_LIST = " + arrChildList.get(i).get(j).getQuizForm());
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ") || arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL"))
							{
								if(categoryType == 3 ||categoryType== 4)
								{
									itemData.setFileName(arrChildList.get(i).get(j).getFileUrl());
									selectData.add(itemData);
								}
								else 
								{
									Log.w("LibraryQuizBankFragment", "SELECTED_QUIZ_ID_LIST = " + arrChildList.get(i).get(j).getID());
									itemData.setId(arrChildList.get(i).get(j).getID());
									itemData.setFileName(arrChildList.get(i).get(j).getTitle());
									selectData.add(itemData);
								}
							}
							
							break;
						case 2:
							Log.w("LibraryQuizBankFragment", "SELECTED_QUESTION_ID_LIST = " + arrChildList.get(i).get(j).getQuizForm());
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION"))
							{
                                if(categoryType == 3 ||categoryType== 4)
                                {
                                    itemData.setFileName(arrChildList.get(i).get(j).getFileUrl());
                                    selectData.add(itemData);
                                }
                                else 
                                {
                                    itemData.setId(arrChildList.get(i).get(j).getQuestionID());
                                    itemData.setFileName(arrChildList.get(i).get(j).getTitle());
                                    selectData.add(itemData);
                                }
							}
							break;
						case 3:
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ") || arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL"))
							{
                                if(categoryType == 3 ||categoryType== 4)
                                {
                                    itemData.setFileName(arrChildList.get(i).get(j).getFileUrl());
                                    selectData.add(itemData);
                                }
                                else 
                                {
                                    // The source category is recorded so the receiver knows where
                                    // a moved item came from.
                                    itemData.setPrevCategoryId(categoryId);
                                    itemData.setId(arrChildList.get(i).get(j).getID());
                                    selectData.add(itemData);
                                }
							}
							break;
						case 4:
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ") || arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL"))
							{
                                if(categoryType == 3 ||categoryType== 4)
                                {
                                    itemData.setFileName(arrChildList.get(i).get(j).getFileUrl());
                                    selectData.add(itemData);
                                }
                                else 
                                {
                                    // Counted only for server items, and never reset in this
                                    // method. Repeated calls keep adding to it.
                                    multiDragCount ++;
                                    itemData.setPrevCategoryId(categoryId);
                                    itemData.setId(arrChildList.get(i).get(j).getID());
                                    selectData.add(itemData);
                                }
							}
							break;
						case 5:
							// Questions are collected only from categories of type 1 or 2. Local
							// questions are never returned in this mode.
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION") && (categoryType == 1 || categoryType == 2))
							{
	                            multiDragCount ++;
	                            itemData.setPrevCategoryId(categoryId);
	                            itemData.setId(arrChildList.get(i).get(j).getQuestionID());
	                            selectData.add(itemData);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		return selectData;
	}
	
	private ArrayList<ContentsSelectedData> getQuizBankExportItemList()
	{
		ArrayList<ContentsSelectedData> selectData = null;
		ContentsSelectedData dataSelected = null;
		if(arrChildList == null || arrChildList.size() == 0)
		{
			selectData = null;
		}
		else
		{
			selectData = new ArrayList<ContentsSelectedData>();

			for(int i=0; i < arrChildList.size(); i++)
			{
				for(int j = 0; j < arrChildList.get(i).size(); j++)
				{
					if(arrChildList.get(i).get(j).isCheck())
					{
						// Export takes every checked quiz, poll or question, whatever the category
						// type.
						if((arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ")) 
								|| (arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL"))
								|| (arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")))							
						{
							dataSelected = new ContentsSelectedData();
							dataSelected.setId(arrChildList.get(i).get(j).getUniqueId());
							dataSelected.setFileURL(arrChildList.get(i).get(j).getFileUrl());
							// The list is passed in while it is still being filled, so a title
							// counts as taken only if an earlier selected item already uses it.
							dataSelected.setfileName(getFileNameForDownload(selectData, arrChildList.get(i).get(j).getTitle(), arrChildList.get(i).get(j).getFileUrl()));
							dataSelected.setfragementID("quiz");
							dataSelected.setCategoryID(categoryId);
							selectData.add(dataSelected);
						}
					}
				}
			}
		}
		return selectData;
	}
	
	// Appends the extension and, for names already taken in the list, a "(n)" counter
	private String getFileNameForDownload(ArrayList<ContentsSelectedData> selectData, String fileName, String fileUrl)
    {
        String downLoadFilePath = null;
        int sameFileCount = 0;
        downLoadFilePath = fileName;
        String extension = FileDownloadUtil.getExtension(fileUrl);
        if(extension != null)
        {
            for(ContentsSelectedData data : selectData)
            {
                if(data.getfileName().startsWith(fileName) && data.getFileURL().endsWith(extension))
                {
                    sameFileCount ++; 
                }
            }

            if(sameFileCount > 0)
            {
                // The count is the number of earlier entries whose name starts with the title and
                // whose URL ends with the same extension. With two such entries, "Quiz" becomes
                // "Quiz(2)." plus the extension. With no extension, the bare title is returned.
                downLoadFilePath = fileName +"("+ sameFileCount +")"+"."+ extension;
            }
            else
            {
                downLoadFilePath = fileName +"."+ extension;
            }
        }
        return downLoadFilePath;
    }
	
	public ArrayList<ContentsCommonData> getQuizBankFolderItemList()
	{
		ArrayList<ContentsCommonData> arrList = null;
		ContentsCommonData itemData = null;
		
		if(arrGroupList == null || arrGroupList.size() == 0)
		{
			arrList = null;
		}
		else
		{
			arrList = new ArrayList<ContentsCommonData>();

			// Local folders are identified by their category path, and server folders by ID and
			// group title. Only entries of form FOLDER are taken.
			if(categoryType == 3 ||categoryType== 4)
			{
				for(int i = 0; i < arrGroupList.size(); i++)
				{
					if(arrGroupList.get(i).isCheck() && arrGroupList.get(i).getQuizForm().equalsIgnoreCase("FOLDER"))
					{
						itemData = new ContentsCommonData();
						Log.d("LibraryQuizBankFragment", "arrGroupList.get(i).getCategoryPath() :" + arrGroupList.get(i).getCategoryPath());
						itemData.setFileName(arrGroupList.get(i).getCategoryPath());
						arrList.add(itemData);
					}
				}
			}
			else
			{
				for(int i = 0; i < arrGroupList.size(); i++)
				{
					if(arrGroupList.get(i).isCheck() && arrGroupList.get(i).getQuizForm().equalsIgnoreCase("FOLDER"))
					{
						itemData = new ContentsCommonData();
						itemData.setId(arrGroupList.get(i).getID());
						itemData.setFileName(arrGroupList.get(i).getGroupTitle());
						arrList.add(itemData);
					}
				}
			}
		}
		return arrList;
	}
	
	/**
	 * Both positions must be valid indexes into arrChildList. Forms other than quiz, poll or
	 * question yield an item without an ID.
	 */
	private List<ContentsCommonData> getLongClickedItemList(int groupPos, int childPos)
	{
		List<ContentsCommonData> arrayList = null;
		ContentsCommonData itemData = null;

		if(arrChildList == null || arrChildList.size() == 0)
		{
			arrayList = null;
		}
		else
		{
			Log.d("LibraryQuizBankFragment", "getLongClickedItemList");
			arrayList = new ArrayList<ContentsCommonData>();

			itemData = new ContentsCommonData();
			// The current category is recorded as the move source.
			itemData.setMoveCategoryId(categoryId);
			if(arrChildList.get(groupPos).get(childPos).getQuizForm().equalsIgnoreCase("QUIZ") || arrChildList.get(groupPos).get(childPos).getQuizForm().equalsIgnoreCase("POLL"))
			{
				itemData.setId(arrChildList.get(groupPos).get(childPos).getID());
			}
			else if(arrChildList.get(groupPos).get(childPos).getQuizForm().equalsIgnoreCase("QUESTION"))
			{
				itemData.setId(arrChildList.get(groupPos).get(childPos).getQuestionID());
			}
			arrayList.add(itemData);
		}
		return arrayList;
	}

	private void deAllocData()
	{

	}
	
	/**
	 * Each of these four methods leaves exactly one of progress, content, no-data or error
	 * visible.
	 */
	private void waitResult()
	{
		Log.d("LibraryQuizBankFragment", "waitResult()");	
		
		deAllocData();
		
		// If a view is not set, the exception stops the remaining visibility changes and is only
		// logged.
		try
		{
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void receivedEmpty()
	{
		Log.d("LibraryQuizBankFragment", "receivedEmpty()");
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void receivedData()
	{
		Log.d("LibraryQuizBankFragment", "receivedData()");
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void receivedError()
	{
		Log.d("LibraryQuizBankFragment", "receivedError()");
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean quizPollDataValidCheck(List<LmsQuizPollListItem> quizpollInfo)
	{
		boolean isValid = true;
		// Unlike the other checks, this one also switches to the no-data view.
		if(quizpollInfo == null || quizpollInfo.isEmpty())
		{
            receivedEmpty();
			isValid = false;
		}
		return isValid;
	}
	
	private boolean questionDataValidCheck(List<QuestionList> questionInfo)
	{
		boolean isValid = true;
		if(questionInfo == null || questionInfo.isEmpty())
		{
			isValid = false;
		}
		return isValid;
	}
	
	private boolean questionsDataValidCheck(List<QuestionList> questionInfo)
	{
		boolean isValid = true;
		// Cleared first so a true value from an earlier empty load does not survive a load that
		// has data.
		isQuestionNoData = false;
		if(questionInfo == null || questionInfo.isEmpty())
		{	
			isQuestionNoData = true;
			isQuestionNetException = false;
			// In this mode the done and cancel buttons stay visible even when there are no
			// questions.
			if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
			{
				initActionbarMenuinVisible();
				initActionBarDoneCancleVisible(true);
			}
			isValid = false;
		}
		return isValid;
	}
	
	private boolean quizDataValidCheck(List<LmsQuizPollListItem> quizInfo)
	{
		boolean isValid = true;
		isQuizNoData = false;
		if(quizInfo == null || quizInfo.isEmpty())
		{
			isQuizNoData = true;
			isValid = false;
		}
		return isValid;
	}
	
	public boolean categoriesQuestionDataValidCheck(int errorcode, List<ContentsCategoriesInfo> quizpollInfo)
    {
        boolean isValid = true;
        // Called once per response, so the count drops even on error. The received flag is set
        // whatever the outcome.
        requestApiCount --;
        isQuestionNoData = false;
        isQuestionNetException = false;
		isReceivedQuestionData = true;
        // Any code other than 200 marks the result both as a network error and as having no data.
        if(errorcode != 200)
        {
            isQuestionNoData = true;
            isQuestionNetException = true;
            isValid = false;
        }
        else if(quizpollInfo == null || quizpollInfo.isEmpty())
        {
            isQuestionNoData = true;
            isQuestionNetException = false;
            isValid = false;
			if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
			{
				initActionbarMenuinVisible();
				initActionBarDoneCancleVisible(true);
			}
        }
        return isValid;
    }
	
	public boolean categoriesQuizPollDataValidCheck(int errorcode, List<ContentsCategoriesInfo> quizpollInfo)
	{
		boolean isValid = true;
		// Same bookkeeping as the question check: one response means one decrement, and the flags
		// are cleared before being set again.
		requestApiCount --; 
		isQuizNoData = false;
		isQuizNetException = false;
		isReceivedQuizData = true;
		if(errorcode != 200)
		{
			isQuizNoData = true;
			isQuizNetException = true;
			isValid = false;
		}
		else if(quizpollInfo == null || quizpollInfo.isEmpty())
		{
			isQuizNoData = true;
			isQuizNetException = false;
			try
			{
				if(isFolder)
				{
					categoriesQuizPollDataValidActionBarCheck();
				}
				else
				{
					categoriesQuizPollDataValidActionBarCheck();
				}
				// Only reported as invalid once the action bar has been updated
				isValid = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return isValid;
	}
	
	public void categoriesQuizPollDataValidActionBarCheck()
	{
		// NONE and SEARCH show the normal menu. Every other mode first hides all items and then
		// shows only what that mode needs.
		if(mMenuMode == MENU_MODE.NONE || mMenuMode == MENU_MODE.SEARCH)
		{
			initActionbarMenuinVisible();
			initActionbarMenu(true);
		}
		else if(mMenuMode == MENU_MODE.EDIT)
		{
			initActionbarMenuinVisible();
			mILibraryActionbarSatate.updateActionBarState(4,0);
		}
		else if(mMenuMode == MENU_MODE.EDIT_SELECT)
		{
			// With nothing left to show there is nothing to select, so the mode falls back to
			// plain EDIT.
			mMenuMode = MENU_MODE.EDIT;
			initActionbarMenuinVisible();
			mILibraryActionbarSatate.updateActionBarState(4,0);
		}
		else if(mMenuMode == MENU_MODE.SET)
		{
			initActionbarMenuinVisible();
			mCancelMenuBtn.setVisible(true);
		}
		else if(mMenuMode == MENU_MODE.PASTE)
		{
			initActionbarMenuinVisible();
			initActionBarPasteVisible(true);
		}
		else if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
		{
			initActionbarMenuinVisible();
			mCancelMenuBtn.setVisible(true);
			actionBarState(8,quizBankTitle);
		}
	}
	
	/**
	 * A failed delete hides the progress view and shows the content again.
	 */
	private boolean deleteDataValidCheck(int resultCode)
	{
		boolean isvalid = true;		
		if(resultCode != 200)
		{
			isvalid = false;
			receivedData();
		}
		else
		{
			isvalid = true;
		}
		return isvalid;
	}
	
	private void updateQuizPollList(List<LmsQuizPollListItem> quizpollInfo)
	{			
		boolean descriptionCheck = false;		
		for (LmsQuizPollListItem data : quizpollInfo)
		{			
			String description = data.getIntroduction();
			if(description == null || description.isEmpty())
			{
				descriptionCheck = false;
			}
			else
			{
				descriptionCheck = true;
			}
			String title = data.getQuizTitle();
			
			// An empty title is replaced by the "no name" string and written back into the item.
			if (title == null || title.isEmpty()) 
			{
				title = mContext.getResources().getString(R.string.contents_no_name);
				data.setQuizTitle(title);
			}
			
			String fileSiteId = null;			
			String iconurl = null;
			String quizForm = data.getQuizForm();		
			
			// Form "2" is a poll, "1" or a missing form is a quiz
			if(quizForm == null || quizForm.isEmpty())
			{				
				iconurl = "QUIZ";
				fileSiteId= ".sqz";	
				data.setQuizForm(data.getQuizForm());
			}
			else
			{
				if(quizForm.equalsIgnoreCase("2"))
				{
					iconurl = "POLL";
					fileSiteId = ".spl";
				}
				else if(quizForm.equalsIgnoreCase("1"))
				{
					iconurl = "QUIZ";
					fileSiteId= ".sqz";	
				}
			}
			
			// Any form other than empty, "1" or "2" leaves these null and switches to the error
			// view.
			if(iconurl == null || fileSiteId == null)
			{
				receivedError();
			}
			
			int id = data.getID();
			String index = String.valueOf(id);
			// For example, ID 15 with form "2" gives "15.spl".
			String fileId = index + fileSiteId;	
			int grid_res_id = LibraryThumbnails.getInstance().getFormTypeIcon(iconurl);
			QuizBankFolderListData quizbankFolderInfo;
			// A missing lecture state picks the constructor that does not take it.
			if(data.getLectureQuizState() == null)
			{
				quizbankFolderInfo = new QuizBankFolderListData(data.getID(), data.getTitle(), iconurl, data.getIntroduction(), data.getFileUrl(),
						data.getFileSize(), fileId, Integer.parseInt(data.getQuizForm() + String.valueOf(data.getID())), data.getScore(),  
						data.getTimeLimit(), data.getCreateDatetime(), data.getUpdateDateTime(),	data.getCategoryType(), data.getCategoryId(), descriptionCheck, grid_res_id);
			}
			else
			{
				quizbankFolderInfo = new QuizBankFolderListData(data.getID(), data.getTitle(), iconurl, data.getIntroduction(), data.getFileUrl(),
						data.getFileSize(), fileId, Integer.parseInt(data.getQuizForm() + String.valueOf(data.getID())), data.getScore(),  
						data.getTimeLimit(), data.getCreateDatetime(), data.getUpdateDateTime()	, data.getCategoryType(), data.getCategoryId(), descriptionCheck, grid_res_id, data.getLectureQuizState().intValue());
			}
			// When the list is null the item is not stored, but its selection flag is still set
			// below.
			if(arrChildListData != null)
				arrChildListData.add(quizbankFolderInfo);
			
			// This key is the type, category ID and item ID joined with no separator. For example,
			// type 1, category 23 and item 4 give "1234". It must be built the same way as the
			// keys stored in mEditModeSelectData, or selected items come back unselected when the
			// list is rebuilt.
			String selectKey = String.valueOf(categoryType) + String.valueOf(categoryId) +  String.valueOf(data.getID());
			if (mEditModeSelectData != null && mEditModeSelectData.containsKey(selectKey))
			{
				quizbankFolderInfo.setEditModeSelect(true);
			}
			else
			{
				quizbankFolderInfo.setEditModeSelect(false);
			}
		}	
	}
}
