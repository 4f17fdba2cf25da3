package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Fragment;
import android.content.ClipData;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseQuizUploadServerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalQuizInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Upload tab that mirrors the selection state of the contents list and the quiz list, so add and
 * delete callbacks from elsewhere keep check marks, counts and the select-all box consistent.
 */
public class CourseContentsUploadTabFragment extends Fragment implements
		CourseContentsUploadInterfaceManager.IUploadTabView, LibraryInterfaceManager.ILocalQuizBankItem,
		LibraryInterfaceManager.IQuizBank {

	private enum MODE {
		CONTENTS, QUIZBANK
	}

	private int mCategoryId;
	private int mCategoryType;

	private String mLocalFileTargetPath;

	private CourseQuizUploadServerListAdapter mCourseQuizUploadServerEListAdapter;

	private FrameLayout mServerQuizEListMultiDragViewFrame;

	private CheckBox mServerQuizEListAllCheckBox;

	private ArrayList<QuizBankFolderListData> arrGroupList;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	private ArrayList<QuizBankFolderListData> arrChildListData;

	private int mSubFolderCount;

	private int mCheckTotalCount;

	private int mIsFromFragment;

	private HorizontalScrollView mServerQuizHorizontalScrollView;

	private ImageButton mServerQuizEListCategoryUpperBtn;
	boolean isPathScroll;
	int preX;

	private boolean isQuizEmpty;

	private Map<String, QuizBankFolderListData> mSelectedQuizMapData;

	private ArrayList<ContentsFolderListData> mContentsListData;

	private int selectedCnt;

	private ExpandableListView mServerQuizEListView;

	private Handler mHandler;

	private CourseContentsUploadPath mUploadServerPath;

	private ImageView mServerQuizEListDragItemImageView;
	private TextView mServerQuizEListDragItemName;
	private FrameLayout mServerQuizEListDragViewFrame;


	public class CourseQuizUploadLongClickEvent implements
			AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (view == null) {
				return false;
			}

			// Converts the flat row position to a packed position. Only child rows can start a
			// drag, and group rows fall through to false.
			long packedPosition = mServerQuizEListView
					.getExpandableListPosition(position);
			int groupPosition, childPosition;
			if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				groupPosition = ExpandableListView
						.getPackedPositionGroup(packedPosition);
				childPosition = ExpandableListView
						.getPackedPositionChild(packedPosition);

				CourseQuizUploadServerListAdapter.ViewHolder viewHolder = (CourseQuizUploadServerListAdapter.ViewHolder) view
						.getTag();
				// Folders are never dragged, and neither are items that are already checked.
				if (arrChildList.get(groupPosition).get(childPosition)
						.getIsFolder()) {
					return false;
				}					

				if (viewHolder == null || arrChildList.get(groupPosition).get(childPosition).getCheck()) {
					return false;
				}
				
				ArrayList<QuizBankFolderListData> mDragData = new ArrayList<QuizBankFolderListData>();

				// Only the single-item frame is shown, because the drag shadow is drawn from it.
				mServerQuizEListMultiDragViewFrame.setVisibility(View.INVISIBLE);
				mServerQuizEListDragViewFrame.setVisibility(View.VISIBLE);

				mDragData.add(arrChildList.get(groupPosition).get(
						childPosition));

				Drawable d = viewHolder.icon.getDrawable();
				if (d != null) {
					ImageView imageView = mServerQuizEListDragItemImageView;
					imageView.setBackgroundDrawable(d);
				}

				String itemTitle = null;
				String itemShortDes = null;

				itemShortDes = arrChildList.get(groupPosition)
						.get(childPosition).getDescription();

				// Items with a description show the title view, and the rest show the folder-name
				// view.
				if (itemShortDes != null && !itemShortDes.isEmpty()) {
					itemTitle = viewHolder.title.getText().toString();
				} else {
					itemTitle = viewHolder.folderName.getText().toString();
				}

				mServerQuizEListDragItemName.setText(itemTitle);

				// The clip is empty. The dragged items travel as the drag's local state
				// (mDragData), which only drop targets in the same activity can read.
				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						mServerQuizEListDragViewFrame);
				view.startDrag(data, shadowBuilder, mDragData, 0);
			}

			return false;
		}

	}

	public class CourseQuizUploadChildClickListener implements
			ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			if (view == null || arrChildList == null
					|| arrChildList.size() == 0) {
				return true;
			}
			selectChildView(view, groupPosition, childPosition);
			mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();

			return false;
		}
	}

	public class CourseQuizUploadGroupClickListener implements
			ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {

			if (view == null) {
				return true;
			}

			if (groupPosition == -1) {
				return true;
			}

			// Server quiz bank: request the selected category from the server
			if(mIsFromFragment == 4){				
				// Server mode. Returning false for a non-folder group lets the list do its default
				// expand or collapse.
				if(!arrGroupList.get(groupPosition).getIsFolder())
				{
					return false;
				}
				
				initQuizCheckBox();

				// The category is stored before the request is sent, so later refreshes reuse it.
				// arg1 carries the id and arg2 the type.
				waitQuizResult();
				Message groupMsg = mHandler
						.obtainMessage(103);

				int categoryId = arrGroupList.get(groupPosition).getID();
				int categoryType = arrGroupList.get(groupPosition).getCategoryType();
								
				mCategoryId = categoryId;
				mCategoryType = categoryType;

				groupMsg.arg1 = categoryId;
				groupMsg.arg2 = categoryType;

				// The lookup key is the id followed by the cast type string. On null the path bar
				// keeps its previous path, but the request is still sent.
				String fullPath = getCategoryPathItemFullPath(categoryId
						+ LibraryUtils.getInstnace().castingCategoryType(
								categoryType));

				if (fullPath != null) {
					mUploadServerPath.setServerPathLayout(fullPath);
				}
				
				mHandler.sendMessage(groupMsg);
				
				return false; 
			}
			
			// Local quiz bank: open the selected folder
			if (arrGroupList.get(groupPosition).getIsFolder()) {

				mServerQuizEListAllCheckBox.setEnabled(true);
				mServerQuizEListAllCheckBox.setChecked(false);

				mServerQuizEListCategoryUpperBtn.setEnabled(true);

				waitQuizResult();		
				initQuizCheckBox();

				String selectedfullPath = arrGroupList.get(groupPosition).getCategoryPath();
				File selectedFile = new File(selectedfullPath);

				// The target path only changes if the entry is still a directory. The path bar is
				// refreshed either way.
				if(selectedFile.isDirectory()){							
					mLocalFileTargetPath = selectedfullPath;
					updateLocalQuizList(mLocalFileTargetPath);
				}

				setPathScrollView();
				return false;
			}

			return false;
		}
	}

	/**
	 * Returns the first non-folder child whose quiz form and file URL match case-insensitively, or
	 * {-1,-1} if none matches. Both fields of data must be non-null.
	 */
	private int[] getQuizItemPosition(QuizBankFolderListData data)
	{
		int[] index = {-1,-1};
		
		for (int i = 0; i < arrChildList.size(); i++) {
			for (int j = 0; j < arrChildList.get(i).size(); j++) {
				if ((!arrChildList.get(i).get(j).getIsFolder() && data.getQuizForm().equalsIgnoreCase(
						arrChildList.get(i).get(j).getQuizForm())
						&& data.getFileUrl().equalsIgnoreCase(
								arrChildList.get(i).get(j).getFileUrl()))) {
					index[0] = i;
					index[1] = j;
					return index;
				}
			}
		}		
		
		return index;
	
	}
	
	/**
	 * Bookmarks match bookmarks by URL and name. Type 51 matches type 51 the same way. Everything
	 * else matches on category path plus file name. Any exception, for example from a null field,
	 * yields -1.
	 */
	private int getContentItemPosition(ContentsFolderListData data)
	{
		try{
			
			for (int i = 0; i < mContentsListData.size(); i++) {
				if (!mContentsListData.get(i).getIsFolder() &&
				(data.isBookmark() 

					?   (mContentsListData.get(i).isBookmark()) &&
						(data.getBookmarkUrl().equals(mContentsListData.get(i).getBookmarkUrl()))  && 
						(data.getBookmarkName().equals(mContentsListData.get(i).getBookmarkName()))
					: 
					(data.getContenttype() == 51)
					?
						((mContentsListData.get(i).getContenttype() == 51)   && 
						(data.getBookmarkUrl().equals(mContentsListData.get(i).getBookmarkUrl()))  && 
						(data.getBookmarkName().equals(mContentsListData.get(i).getBookmarkName()))) 				
					:
						((data.getCategoryPath().equals(mContentsListData.get(i).getCategoryPath())) &&
						(data.getfileName().equals(mContentsListData.get(i).getfileName())))
				))							
				{			
					return i;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return -1;
		
	}
	
	/**
	 * Checked only when every non-folder item is checked. For example, 10 items with 3 folders and
	 * 7 checked gives true. A list of only folders gives 0 == 0 but stays unchecked.
	 */
	private void updateCheckBoxAll()
	{
		if((mContentsListData.size() - mSubFolderCount) == mCheckTotalCount)
		{
			if(mContentsListData.size() == mSubFolderCount)			
			{
				setCheckBoxAll(false);
			}
			else
			{			
				setCheckBoxAll(true);
			}
		}
		else
		{
			setCheckBoxAll(false);
		}	
	}
	
	@Override
	public void updateDeleteContent(ContentsFolderListData content) {
		
		int pos = getContentItemPosition(content);
		if(pos != -1)
		{			
			// The count only moves when the state actually flips, so a repeated delete cannot
			// decrement it twice.
			if(mContentsListData.get(pos).getCheck())
			{
				mCheckTotalCount--;
				mContentsListData.get(pos).setCheck(false);
				updateCheckBoxAll();				
				updateContentList();	
			}
		}
	
	}

	@Override
	public void updateAddContent(ContentsFolderListData content) {	

		int pos = getContentItemPosition(content);
		if(pos != -1)
		{			
			if(!mContentsListData.get(pos).getCheck())
			{
				mCheckTotalCount++;
				mContentsListData.get(pos).setCheck(true);
				updateCheckBoxAll();				
				updateContentList();	
			}		
		}
	
	}

	@Override
	public void updateDeleteQuiz(QuizBankFolderListData content) {

		int[] pos = getQuizItemPosition(content);
		if(pos[0] != -1 && pos[1] != -1)
		{			
			// Select-all is unchecked and re-enabled even if the item was not checked.
			mServerQuizEListAllCheckBox.setChecked(false);
			mServerQuizEListAllCheckBox.setEnabled(true);
			
			if(arrChildList.get(pos[0]).get(pos[1]).getCheck()){
				arrChildList.get(pos[0]).get(pos[1]).setCheck(false);				
				arrGroupList.get(pos[0]).setCheck(false);
				selectedCnt--;
			}
			
			updateQuizEList();	

			mSelectedQuizMapData.remove(arrChildList.get(pos[0]).get(pos[1]).getFileUrl());
		}		

	}

	@Override
	public void updateAddQuiz(QuizBankFolderListData content) {
		
		int[] pos = getQuizItemPosition(content);		
		if(pos[0] != -1 && pos[1] != -1)
		{
			// A repeated add does not count the item twice.
			if(!arrChildList.get(pos[0]).get(pos[1]).getCheck())
			{
				arrChildList.get(pos[0]).get(pos[1]).setCheck(true);
				selectedCnt++;		
			}			
			
			int childCnt = 0;
			for(int i = 0; i < arrChildList.get(pos[0]).size(); i++){

				if(arrChildList.get(pos[0]).get(i).isCheck())
				{
					childCnt++;
				}
			}

			int groupCheckCnt = 0;

			// The group is marked only if every child is checked, the group is not a folder, and
			// it was not already checked. groupCheckCnt is local, so it is 0 or 1 here.
			if ((childCnt == arrChildList.get(pos[0]).size())
					&& !arrGroupList.get(pos[0]).getIsFolder() && !arrGroupList.get(pos[0]).isCheck()) {
				arrGroupList.get(pos[0]).setCheck(true);
				groupCheckCnt++;
			} 

			int folderCnt = 0;
			for (int i = 0; i < arrGroupList.size(); i++) {
				if (arrGroupList.get(i).getIsFolder()) {
					folderCnt++;
				}
			}

			// This compares the count of non-folder groups with this call's 0 or 1. It is also
			// true when every group is a folder and none was marked.
			if ((arrGroupList.size() - folderCnt) == groupCheckCnt) {
				mServerQuizEListAllCheckBox.setChecked(true);
				mServerQuizEListAllCheckBox.setEnabled(false);
			}

			updateQuizEList();

			// Keyed by file URL, so a second item with the same URL replaces the first.
			mSelectedQuizMapData
					.put(arrChildList.get(pos[0]).get(pos[1])
							.getFileUrl(),
							arrChildList.get(pos[0]).get(pos[1]));
	
		}
		
	}
	
	/**
	 * Wraps the local folder at mLocalFileTargetPath as one category, so it goes through the same
	 * list building as server data. For example, the path "dir" and the file name "q1" give the
	 * URL "dir/q1".
	 */
	@Override
	public void updateQuizItem(List<LocalQuizInfo> mListData) {
		
		List<ContentsCategoriesInfo> mContentsCategoriesInfo = new ArrayList<ContentsCategoriesInfo>();
		List<LmsQuizPollListItem> quizpollItemlist = new ArrayList<LmsQuizPollListItem>();

		for (LocalQuizInfo quizInfo : mListData) {
			LmsQuizPollListItem item = new LmsQuizPollListItem();
			item.setTitle(quizInfo.getQuizTitle());
			item.setIntroduction(quizInfo.getQuizInstruction());
			item.setQuizForm(String.valueOf(quizInfo.getQuizForm()));
			item.setFileUrl(mLocalFileTargetPath + "/"
					+ quizInfo.getFileName());
			quizpollItemlist.add(item);
		}

		List<ChildCategoriesInfo> mChildCategoriesInfo = new ArrayList<ChildCategoriesInfo>();

		List<FileInfo> fileList = LocalContentsFileManager.getInstance()
				.getNavigationFileList(mLocalFileTargetPath);

		for (FileInfo f : fileList) {
			ChildCategoriesInfo c = new ChildCategoriesInfo();
			c.setCategoryName(f.getFileName());
			c.setCategoryPath(f.getFilePath());
			mChildCategoriesInfo.add(c);
		}
		
		File file = new File(mLocalFileTargetPath);

		ContentsCategoriesInfo localcontentsCategoriesInfo = new ContentsCategoriesInfo();
		localcontentsCategoriesInfo.setCategoryName(file.getName());
		localcontentsCategoriesInfo.setCategoryPath(file.getPath());
		localcontentsCategoriesInfo
				.setChildCategoriesInfo(mChildCategoriesInfo);
		localcontentsCategoriesInfo.setQuizInfo(quizpollItemlist);

		mContentsCategoriesInfo.add(localcontentsCategoriesInfo);

		for (ContentsCategoriesInfo data : mContentsCategoriesInfo) {

			List<ChildCategoriesInfo> childCategory = data
					.getChildCategoriesInfo();

			makeQuizSubFolderList(childCategory);

			List<LmsQuizPollListItem> quizInfo = data.getQuizInfo();
			// With no quizzes, select-all stays enabled but unchecked, and initCheck is skipped
			// below.
			if (quizInfo != null && quizInfo.size() > 0) {
				updateQuizPollList(quizInfo);
			} else {
				isQuizEmpty = true;
				mServerQuizEListAllCheckBox.setEnabled(true);
				mServerQuizEListAllCheckBox.setChecked(false);
			}

			// No subfolders and no quizzes means the empty state is shown and the lists are not
			// rebuilt.
			if ((data.getChildCategoriesInfo() == null || data
					.getChildCategoriesInfo().size() == 0)
					&& (quizInfo == null || quizInfo.size() == 0)) {
				receivedQuizEmpty();
				return;
			}
		}

		// Groups, then children, then the map must exist before the adapter is notified. Expanding
		// comes last so the adapter already knows the groups.
		receivedQuizData();
		makeGroupList();
		setChildListData(arrChildListData);
		makeMap();
		mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
		expandGroup();

		if (!isQuizEmpty) {
			initCheck();
		}
		
	}

	@Override
	public void updateStateMessage(Message msg) {
		// The message runs on the handler's thread, not the caller's.
		mHandler.sendMessage(msg);
	}

	@Override
	public void sendHandlerMessage(Message viewMsg) {
		
	}
	

	@Override
	public void setNavigationController(LibraryInterfaceManager.INavigationController naviController,
			LibraryInterfaceManager.ISearchController searchController) {
		
	}

	@Override
	public void sendBackKeyAction() {
		
	}

	@Override
	public boolean sendDispatchTouchEvent(MotionEvent ev) {

		boolean isAction = false;

		if (mServerQuizHorizontalScrollView != null) {
			Rect pScroll = new Rect();
			mServerQuizHorizontalScrollView.getGlobalVisibleRect(pScroll);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The path bar's rect is in global coordinates. A press inside it routes the
				// following moves to the bar.
				if (pScroll.contains((int) ev.getX(), (int) ev.getY())) {
					isPathScroll = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Forward horizontal drags that started on the path bar to its scroll view
				if (isPathScroll) {
					// x is made relative to the bar's left edge and y is pinned to 0. For example,
					// left 100 and x 250 give 150. Returning true consumes the move.
					ev.setLocation((int) ev.getX() - pScroll.left, 0);
					mServerQuizHorizontalScrollView.dispatchTouchEvent(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger ends routing to the path bar.
				isPathScroll = false;
				preX = 0;
				break;
			default:
				break;
			}
		}

		return isAction;
	}

}
