package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadOtherListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadServerListAdpater;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseQuizUploadServerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CourseContentsUploadTabFragment extends Fragment implements CourseContentsUploadInterfaceManager.IUploadTabView,
		LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.IQuizBank {
	
	private Context mContext = null;
	
	private FrameLayout mFrameContent = null;
	private LinearLayout mLinearNetworkError = null;
	
	private LinearLayout mLinearServerUploadLayout = null;
	private LinearLayout mLinearLocalUploadLayout = null;
	private LinearLayout mLinearOtherUploadLayout = null;
	
	
	private LinearLayout mLinearServerUploadProgressLayout = null;
	private LinearLayout mLinearServerUploadNoDataLayout = null;
	private LinearLayout mLinearLocalUploadProgressLayout = null;
	private LinearLayout mLinearLocalUploadNoDataLayout = null;
	
	
	private CourseContentsUploadServerListAdpater mCourseContentsUploadServerListAdpater = null;
	private CourseContentsUploadServerListAdpater mCourseContentsUploadLocalListAdpater = null;
	private CourseContentsUploadOtherListAdapter mCourseContentsOtherListAdapter = null;
	
	
	
	private ListView mCourseContentsUploadServerList = null;
	private ListView mCourseContentsUploadLocalList = null;
	private ListView mCourseContentsUploadOtherList = null;
	
	private CourseQuizUploadServerListAdapter mCourseQuizUploadServerEListAdapter = null;
	private ArrayList<ContentsFolderListData> mContentsListData = null;
	
	private LibraryContentsServerRequest mLibContentsSeverRequest = null;
	
	private String mLocalFileTargetPath = null;
	
	
	private CourseContentsUploadInterfaceManager.IUploadListContentView mIUploadListContentView = null;
	
	private CourseContentsUploadPath mUploadServerPath = null;
	
	
	/**
	 * Values stored in mTabID, which starts as the server tab.
	 */
	private final int SERVER_TAB_ID  = 1;
	private final int LOCAL_TAB_ID   = 2;
	private final int OTHER_TAB_ID   = 3;
	
	private ArrayList<QuizBankFolderListData> arrChildListData = null;
	private ArrayList<QuizBankFolderListData> arrGroupList = null;
	
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList = null;
	private ArrayList<QuizBankFolderListData> mQuizList = null;
	private ArrayList<QuizBankFolderListData> mPollList = null;
	private ArrayList<QuizBankFolderListData> mQuestionList = null;
	/**
	 * Selected quiz items keyed by file URL.
	 */
	private Map<String, QuizBankFolderListData> mSelectedQuizMapData;
	private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList = null;
	private LibraryQuizBankServerRequest mLibQuizBankServerRequest = null;
	
	private enum MODE {
		CONTENTS, QUIZBANK
	};
	
	private MODE mode = MODE.CONTENTS;
	
	private int mTabID = 1;
	/**
	 * The value 4 selects server category navigation for the quiz up button. Any other value walks
	 * local directories.
	 */
	private int mIsFromFragment = 1;
	
	/**
	 * mCategoryId = 컨탠츠 카테고리 id 값 
	 */
	private int mCategoryId = 1;
	/**
	 * mCategoryType = 컨탠츠 타입 값
	 */
	private int mCategoryType = 1;
	/**
	 * Root category ids of my box and the public box. They are overwritten by the first category
	 * whose parent id is -1 in each reply.
	 */
	private int mMyBoxRootId = 1;
	private int mPublicBoxRootId = 1;
	
	private CheckBox mServerQuizEListAllCheckBox;
	
	private ImageButton mServerQuizEListCategoryUpperBtn;
	
	private LinearLayout mLocalContensCategoryLayout;
	
	/**
	 * mListThumbSizeWidth = 컨텐츠 아이콘 기본 넓이
	 */
	private int mListThumbSizeWidth = 60;
	/**
	 * mListThumbSizeHeight = 컨텐츠 아이콘 기본 높이
	 */
	private int mListThumbSizeHeight = 54;
	
	private ImageButton mImageButtonPath;
	private int childChecked = 0;
	private int selectedCnt = 0;
	
	private int mCheckTotalCount = 0;
	
	private int mSubFolderCount = 0;
	
	private boolean isQuizEmpty = false;
	
	private FrameLayout mDragListViewFrame ;

	private ImageView mDragListImageView ;

	private TextView mDragListTextView ;
	
	private FrameLayout mMnultiDragListViewFrame ;
	
	
	private ArrayList<ContentsFolderListData> mUploadContentsFile = null;
	
	
	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, so every request
	 * callback below runs there and may touch views. arg1 carries the HTTP status and obj the
	 * payload; the numeric what codes are shared with the request classes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int quizMyResultCode;
			int quizPublicResultCode;
			int result;
			List<ContentsCategoriesInfo> cateInfo;
			switch (msg.what) {
				// First step of the contents chain: take the my-box root, then ask for the public
				// box. Only the public reply (2001) builds the category list, so the list never
				// appears before both roots are known.
				case 2000:
					result = msg.arg1;
					if (result == HttpURLConnection.HTTP_OK) {
						cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
						if (cateInfo != null) {
							// The root is the first category whose parent id is -1. If none
							// matches, the previous root id stays, which is initially 1.
							for (int i = 0; i < cateInfo.size();i++)
							{
								if (cateInfo.get(i).getParentCategoryId() == -1)
								{
									mMyBoxRootId = cateInfo.get(i).getID();
									break;
								}
							}
						}
						requestBoxCategoryList(2, 1);
					} else {
						receivedEmpty();
					}
					break;
				case 2001:
					result = msg.arg1;
					if (result == HttpURLConnection.HTTP_OK) {
						cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
						for (int i = 0; i < cateInfo.size();i++)
						{
							if (cateInfo.get(i).getParentCategoryId() == -1)
							{
								mPublicBoxRootId = cateInfo.get(i).getID();
								break;
							}
						}
						initServerCategoryList();
					} else {
						receivedEmpty();
					}
					break;
				// Quiz version of the same chain, but an empty my-box reply ends it: the public
				// request is never sent and the empty view is shown instead.
				case 3000:
					quizMyResultCode = msg.arg1;
					if (quizMyResultCode == HttpURLConnection.HTTP_OK) {
						cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
						if (cateInfo != null && cateInfo.size() != 0) {
							for (int i = 0; i < cateInfo.size();i++)
							{
								if (cateInfo.get(i).getParentCategoryId() == -1)
								{
									mMyBoxRootId = cateInfo.get(i).getID();
									break;
								}
							}
							requestQuizBoxCategoryList(2, 2);
						}
						else
						{
							receivedQuizEmpty();
						}
						
					} else {
						receivedQuizError();
					}
					break;
				case 3001:
					quizPublicResultCode = msg.arg1;
					if (quizPublicResultCode == HttpURLConnection.HTTP_OK) {
						cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
						if (cateInfo != null && cateInfo.size() > 0) {
							for (int i = 0; i < cateInfo.size();i++)
							{
								if (cateInfo.get(i).getParentCategoryId() == -1)
								{
									mPublicBoxRootId = cateInfo.get(i).getID();
									break;
								}
							}
							initServerCategoryList();
						} 
						else
						{
							receivedQuizEmpty();
						}
						
					} else {
						receivedQuizError();
					}
					break;
				case 10002:
					receivedError();
					break;
				case 107:
					if (msg.obj != null) {
						ContentsInfo contensData = (ContentsInfo)(msg.obj);
						mIUploadListContentView.updateBookMarkContentView(contensData.getID(), 
								contensData.getBookmarkUrl(), 
								contensData.getBookmarkName(), 
								2, 
								true);
						
					}
					break;
				// Navigation is posted rather than run directly, so the path bar is updated before
				// the list request starts. arg1 is the category id and arg2 the category type.
				case 101:
					requestContentsList(msg.arg1, msg.arg2);
					break;
				case 100:
					result = msg.arg1;
					if (result == HttpURLConnection.HTTP_OK) {
						List contensInfoList = (List) msg.obj;
						updateServerContentsList(contensInfoList);
					} else {
						receivedEmpty();
					}
					break;
				// Re-enables select-all, which is disabled after checking everything, before the
				// next level is loaded.
				case 103:
					mServerQuizEListAllCheckBox.setEnabled(true);
					requestQuizPollList(msg.arg1, msg.arg2);
					break;
				// Order matters: groups are built from the new categories, children are attached,
				// the map is rebuilt from both, and groups are expanded. Only then are checks
				// restored, and the adapter is refreshed last. initCheck is skipped when the quiz
				// list is empty.
				case 4000:
					result = msg.arg1;
					if (result == HttpURLConnection.HTTP_OK) {
						mServerQuizEListCategoryUpperBtn.setEnabled(true);
						
						updateQuizCategories((List) msg.obj);
						makeGroupList();
						setChildListData(arrChildListData);
						makeMap();
						expandGroup();
						if (!isQuizEmpty) {
							initCheck();
						}
						
						mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
						
					} else {
						receivedQuizError();
					}
					break;
				default:
					break;
			}
		}
	};
	
	public CourseContentsUploadTabFragment(Context con) {
		mContext = con;
	}
	
	/**
	 * Folders open one level down and keep the chosen category and type for the up button. Files
	 * only toggle their check box.
	 */
	private AdapterView.OnItemClickListener mCourseContentsServerOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			if (mContentsListData.get(position).getIsFolder()) {
				updateUpperButton(true);
				initchkbox();
				waitResult();
				Message msg = mHandler.obtainMessage(101);
				mCategoryId = mContentsListData.get(position).getId();
				mCategoryType = mContentsListData.get(position).getGridIcon();
				msg.arg1 = mCategoryId;
				msg.arg2 = mCategoryType;
				
				// Path entries are keyed by the category id string followed by the cast category
				// type. The same key shape must be used when reading the parent id.
				String fullPath = getCategoryPathItemFullPath(String.valueOf(mCategoryId)
						+ LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
				
				if (fullPath != null) {
					mUploadServerPath.setServerPathLayout(fullPath);
				}
				
				mHandler.sendMessage(msg);
			}
			else {
				selectedcheckBox(view, position);
			}
		}
	};
	
	/**
	 * Up button. In quiz mode it walks server categories only when mIsFromFragment is 4; otherwise
	 * it walks the local file system.
	 */
	private View.OnClickListener mCourseContentsServerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (mode == MODE.CONTENTS)
			{
				int parentId = getCategoryPathItemParentId(String.valueOf(mCategoryId)
				+ LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
		
				// A parent id of -1 means the current key has no path entry, and nothing happens.
				// A parent id of 0 means the parent is the top level, so the full category list is
				// rebuilt. Any other value loads that parent with the current type.
				if (parentId != -1) {
					waitResult();
					initchkbox();
					if (parentId == 0)
					{
						initServerCategoryList();
					}
					else
					{
						Message msg = mHandler.obtainMessage(101);
						mCategoryId = parentId;
						msg.arg1 = parentId;
						msg.arg2 = mCategoryType;
						
						String fullPath = getCategoryPathItemFullPath(String.valueOf(parentId) + LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
						
						if (fullPath != null) {
							mUploadServerPath.setServerPathLayout(fullPath);
						}
						
						mHandler.sendMessage(msg);
					}
				}
			}
			else 
			{
				if (mIsFromFragment == 4)
				{
					int parentId = getCategoryPathItemParentId(String.valueOf(mCategoryId)
							+ LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
					
					if (parentId != -1) {
						waitQuizResult();
						initQuizCheckBox();
						if (parentId == 0)
						{
							initServerCategoryList();
						}
						else
						{
							Message msg = mHandler.obtainMessage(103);
							mCategoryId = parentId;
							msg.arg1 = parentId;
							msg.arg2 = mCategoryType;
							
							String fullPath = getCategoryPathItemFullPath(String.valueOf(parentId) + LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
							
							if (fullPath != null) {
								mUploadServerPath.setServerPathLayout(fullPath);
							}
							
							mHandler.sendMessage(msg);
						}
					}
				}
				else
				{
					// /storage and /mnt are the highest levels reachable. Climbing stops there and
					// the up button is disabled.
					if (mLocalFileTargetPath.equals("/storage") 
							|| mLocalFileTargetPath.equals("/mnt"))
					{
						mServerQuizEListCategoryUpperBtn.setEnabled(false);
						Log.d("CourseContentsUploadTabFragment", "root Folder!");
					} 
					else
					{
						File mParentFile = new File(mLocalFileTargetPath);
						String parentPath = mParentFile.getAbsolutePath();
						// Goes up one directory, but only below /storage or /mnt. From
						// /storage/emulated/0 the target becomes /storage/emulated. From
						// /storage/emulated it becomes /storage, and the button is disabled. A
						// path outside both roots is left unchanged but still reloaded.
						if (parentPath.startsWith("/storage") && !parentPath.equals("/storage"))
						{
							mLocalFileTargetPath = mParentFile.getParentFile().getPath();
							File upOnLevelFolder = mParentFile.getParentFile();
							if (upOnLevelFolder.getAbsolutePath().equals("/storage"))
							{
								mServerQuizEListCategoryUpperBtn.setEnabled(false);
							}
						}
						else if (parentPath.startsWith("/mnt") && !parentPath.equals("/mnt"))
						{
							mLocalFileTargetPath = mParentFile.getParentFile().getPath();
							File upOnLevelFolder = mParentFile.getParentFile();
							if (upOnLevelFolder.getAbsolutePath().equals("/mnt"))
							{
								mServerQuizEListCategoryUpperBtn.setEnabled(false);
							}
						}
						waitQuizResult();
						initQuizCheckBox();
						updateLocalQuizList(mLocalFileTargetPath);
					}
				}
			}
		}
	};
	
	/**
	 * Drag starts only for a single unchecked file. Folders, checked rows, and an empty list
	 * return false so the normal long-click handling applies.
	 */
	private AdapterView.OnItemLongClickListener mCourseContentsListOnItemLongClickListener = new AdapterView.OnItemLongClickListener() 
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (view == null) {
				return false;
			}
			
			if (mContentsListData == null
					|| mContentsListData.size() <= 0) {
				return false;
			}
			
			if (mContentsListData.get(position).getIsFolder()) {
				return false;
			}
			
			
			
			if (mContentsListData.get(position).getCheck()) {
				return false;
			}
			
			
			Drawable drawable = null;
			CourseContentsUploadServerListAdpater.ContentsUploadViewHolder viewHolder = (CourseContentsUploadServerListAdpater.ContentsUploadViewHolder) view.getTag();

			ArrayList<ContentsFolderListData> mDragData = new ArrayList<ContentsFolderListData>();
			// The single-item drag frame replaces the multi-item frame as the shadow source.
			mMnultiDragListViewFrame.setVisibility(View.INVISIBLE);
			mDragListViewFrame.setVisibility(View.VISIBLE);
			mDragData.add(mContentsListData.get(position));
			
			mDragListImageView.setVisibility(View.VISIBLE);
			
			// The thumbnail comes from whichever image view the row currently shows.
			if (viewHolder.imgContents.getVisibility() == View.VISIBLE) {
				drawable = viewHolder.imgContents.getDrawable();
			} else {
				drawable = viewHolder.imgPicture.getDrawable();
			}
			
			try{
				mDragListImageView.setImageDrawable(drawable);
			}catch (Exception e){
				e.printStackTrace();
			}
			
			if (drawable != null)
			{
				mDragListImageView.setImageDrawable(drawable);
			}
			
			
			String fileName = viewHolder.txtFileName.getText().toString();
			
			mDragListTextView.setText(fileName);

			// Clip Data 생성(실제 Data 가 아닌 String 을 ClipData 로 표현하고 있습니다.)
            ClipData data = ClipData.newPlainText("", "");

            // DragShadowBuilder 생성
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragListViewFrame);

            // Drag 시작: drag & Drop 시 공유할 데이터는 mDragData 에 저장하였습니다.
            view.startDrag(data, shadowBuilder, mDragData, 0);
			
			// The real payload is mDragData, passed as local state. The clip itself is an empty
			// plain-text item. Returning true consumes the long click.
			return true;
		}
	};
	
	private View.OnClickListener mCourseContentsLocalOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			if (mLocalFileTargetPath.equals("/storage") 
					|| mLocalFileTargetPath.equals("/mnt"))
			{
				updateUpperButton(false);
				Log.d("CourseContentsUploadTabFragment", "root Folder!");
			} 
			else
			{
				File mParentFile = new File(mLocalFileTargetPath);
				
				
				
				String parentPath = mParentFile.getAbsolutePath();
				// Same climb as the quiz local branch: one level up, and the up button is disabled
				// on reaching /storage or /mnt. A path outside both roots is reloaded unchanged.
				if (parentPath.startsWith("/storage") && !parentPath.equals("/storage"))
				{
					mLocalFileTargetPath = mParentFile.getParentFile().getPath();
					File upOnLevelFolder = mParentFile.getParentFile();
					if (upOnLevelFolder.getAbsolutePath().equals("/storage"))
					{
						updateUpperButton(false);;
					}
				}
				else if (parentPath.startsWith("/mnt") && !parentPath.equals("/mnt"))
				{
					mLocalFileTargetPath = mParentFile.getParentFile().getPath();
					File upOnLevelFolder = mParentFile.getParentFile();
					if (upOnLevelFolder.getAbsolutePath().equals("/mnt"))
					{
						updateUpperButton(false);;
					}
				}
				waitResult();
				initchkbox();
				updateLocalContentsList(mLocalFileTargetPath);
			}
		}
	};
	
	private AdapterView.OnItemClickListener mCourseContentsLocalOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) 
		{
			String filePath = mContentsListData.get(position).getFilePath();
			String selectedfullPath = filePath;
			File selectedFile = new File(selectedfullPath);
			// The row's file path decides the action. Directories become the new target path and
			// enable the up button; files toggle their check.
			if (selectedFile.isDirectory())
			{
				waitResult();
				initchkbox();
				updateUpperButton(true);;
				mLocalFileTargetPath = selectedfullPath;
				updateLocalContentsList(selectedfullPath);
			} else
			{
				selectedcheckBox(view, position);
			}
		}
	};
	
	private AdapterView.OnItemClickListener mCourseContentsOtherOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Positions are fixed to the order of the other-item list. A position of 8 or higher
			// does nothing.
			switch(position)
			{
				case 0:
					startPhotos();
					break;
				case 1:
					startTakePicture();
					break;
				case 2:
					startAudio();
					break;
				case 3: // movie
					startMovie();
					break;
				case 4:
					startTakeMovie();
					break;
				case 5:
					startSNote();
					break;
				case 6: // my app
					startMyApps();
					break;
				case 7:
					startURL();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * CurrentUploadMode is a static field, so the mode set here (1 for server, 3 for local and
	 * other) is visible to every LibraryThumbnails user. setRefreshLayout runs for every tab id,
	 * including unknown ones.
	 */
	private TabHost.OnTabChangeListener mCourseContentsUploadTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			
			Log.v("tabId===", tabId);
			
			if (tabId.equals("server_tab")) {
				mTabID = SERVER_TAB_ID;
				updateUpperButton(false);
				LibraryThumbnails.CurrentUploadMode = 1;
				initServerCategoryList();
				initchkbox();
			} else if(tabId.equals("local_tab")) 
			{
				mTabID = LOCAL_TAB_ID;
				
				updateUpperButton(true);;
				mImageButtonPath.setVisibility(View.VISIBLE);
				LibraryThumbnails.CurrentUploadMode = 3;
				mUploadServerPath.setCategoryLayout(mLocalContensCategoryLayout);
				mUploadServerPath.setFragmentType(4);
				refreshLocalContentsList();
				initchkbox();
			} else if (tabId.equals("other_tab")) {
				mTabID = OTHER_TAB_ID;
				LibraryThumbnails.CurrentUploadMode = 3;
				refreshOtherItemList();
			}
			setRefreshLayout(tabId);
		}
	};
	
	private final View.OnClickListener checkboxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null || mContentsListData == null 
					|| mContentsListData.size() == 0) {
					return;
				}
			
			if (!(v instanceof CheckBox)) {
				return;
			}
			
			CheckBox mCheckbox = (CheckBox) v;
			if (v.getId() == R.id.course_upload_local_contents_select_all_check ||
					v.getId() == R.id.course_upload_server_contents_select_all_check) {
			
				mCheckTotalCount = 0;
				// Select-all counts and sets only files; folders are left unchecked. Unchecking
				// resets the count to 0. Only checking passes the whole list, folders included, to
				// the content view.
				for (ContentsFolderListData data :mContentsListData )
				{
					if (data.getIsFolder())
					{
						continue;
					}
					
					mCheckTotalCount ++;
					data.setCheck(mCheckbox.isChecked());
				}
				
				if (!mCheckbox.isChecked()) {
					mCheckTotalCount = 0;
				} else {
					updateCheckBoxAll();
					mIUploadListContentView.updateaddAllContentsList(mContentsListData);
				}
				
			} else  {
				// A row check box carries its list position as a string tag. Only a check is
				// forwarded to the content view; an uncheck adjusts the count alone.
				int position = Integer.parseInt(v.getTag().toString());
				boolean isChecked = mCheckbox.isChecked();
				mContentsListData.get(position).setCheck(mCheckbox.isChecked());
				ContentsFolderListData content = mContentsListData.get(position);
				if (isChecked) {
					mCheckTotalCount++;					
					mIUploadListContentView.updateaddContentsList(content);
				} else {
					mCheckTotalCount--;
				}
			
				updateCheckBoxAll();
			}
			updateContentList();
		}
	};
	
	private final View.OnClickListener quizCheckBoxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null || arrChildList == null 
					|| arrChildList.size() == 0) {
					return;
			}
			
			if (!(v instanceof CheckBox)) {
				return;
			}
			
			CheckBox mCheckbox = (CheckBox) v;
			if (v.getId() == R.id.lms_library_quizbank_select_all_check) {
				selectedCnt = 0;
				childChecked = 0;
				ArrayList<QuizBankFolderListData> quiz= new ArrayList<QuizBankFolderListData>();
				// Folder groups are never checked themselves, but every non-null child is set and
				// counted. Checked children are collected and stored by file URL, so a repeated
				// URL replaces the earlier entry.
				for (int i = 0; i < arrGroupList.size(); i++) {
					if (!arrGroupList.get(i).getIsFolder())
					{
						arrGroupList.get(i).setCheck(mCheckbox.isChecked());
					}
					
					for (int j = 0; j < arrChildList.get(i).size(); j++) {
						if (arrChildList.get(i).get(j) != null)
						{
							arrChildList.get(i).get(j).setCheck(mCheckbox.isChecked());
							
							if (mCheckbox.isChecked()) {
								
								quiz.add(arrChildList.get(i).get(j));
								
								mSelectedQuizMapData.put(arrChildList.get(i).get(j).getFileUrl(), arrChildList.get(i).get(j));
							}
							selectedCnt++;
						}
					}
				}
				// After checking all, select-all is disabled until the next level loads (103) or
				// it is unchecked.
				if (!mCheckbox.isChecked()) {
					selectedCnt = 0;
					mServerQuizEListAllCheckBox.setEnabled(true);
				} else {
					mServerQuizEListAllCheckBox.setEnabled(false);
				}
				
				if (quiz != null && quiz.size() > 0)
				{
					mIUploadListContentView.updateAddAllQuizList(quiz);
				}
				
				mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
			} else {
				
				if (v.getId() == R.id.lms_library_quizbank_elist_group_checkbox)
				{
					//그룹 단위로 전체 선택하기
					childChecked = 0;
					// A group check box carries its group index as a string tag.
					int groupPosition = Integer.parseInt(v.getTag().toString());
					ArrayList<QuizBankFolderListData> quiz = new ArrayList<QuizBankFolderListData>();
					if (!arrGroupList.get(groupPosition).getIsFolder())
					{
						arrGroupList.get(groupPosition).setCheck(mCheckbox.isChecked());
					}
					
					if (arrChildList.get(groupPosition) != null)
					{
						for (int j = 0; j < arrChildList.get(groupPosition).size(); j++) {
							if (arrChildList.get(groupPosition).get(j) != null)
							{
								arrChildList.get(groupPosition).get(j).setCheck(mCheckbox.isChecked());
								if (mCheckbox.isChecked()) {
									
									quiz.add(arrChildList.get(groupPosition).get(j));
									
									mSelectedQuizMapData.put(arrChildList.get(groupPosition).get(j).getFileUrl(), arrChildList.get(groupPosition).get(j));
								}
							}
						}
					}
					
					setCheckedCnt();
					if (quiz != null && quiz.size() > 0)
					{
						mIUploadListContentView.updateAddAllQuizList(quiz);
					}
					mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
				}
				else
				{
					childChecked = 0;
					// A child check box carries an int array holding the group index and then the
					// child index.
					int[] position = (int[])v.getTag();
					int groupPosition = position[0];
					int childPosition = position[1];
					
					QuizBankFolderListData quiz = new QuizBankFolderListData();
					
					if (arrChildList.get(groupPosition) != null
							&& arrChildList.get(groupPosition).size() > 0
							&& arrChildList.get(groupPosition).get(childPosition) != null) {
							if (!arrChildList.get(groupPosition).get(childPosition).getIsFolder())
							{
								arrChildList.get(groupPosition).get(childPosition).setCheck(mCheckbox.isChecked());
								if (mCheckbox.isChecked()) {
									
									quiz =(arrChildList.get(groupPosition).get(childPosition));
								}
								
								if (quiz != null)
								{
									mIUploadListContentView.updateAddQuizList(quiz);
									mSelectedQuizMapData.put(quiz.getFileUrl(), quiz);
								}
							}
					}
					
					// The group's check is rewritten on every pass, so the state left after the
					// loop decides it. It ends checked only when every child of the group is
					// checked.
					for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
						if (arrChildList.get(groupPosition).get(i).getCheck()) {
							childChecked++;
						}
						
						if (childChecked == arrChildList.get(groupPosition).size()) {
							if (!arrGroupList.get(groupPosition).getIsFolder())
							{
								arrGroupList.get(groupPosition).setCheck(true);
							}
						} else {
							if (!arrGroupList.get(groupPosition).getIsFolder())
							{
								arrGroupList.get(groupPosition).setCheck(false);
							}
						}
					}
					setCheckedCnt();
					
					mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
				}
			} 
		}
	};
		
	boolean isPathScroll = false;
    int preX = 0;
}
