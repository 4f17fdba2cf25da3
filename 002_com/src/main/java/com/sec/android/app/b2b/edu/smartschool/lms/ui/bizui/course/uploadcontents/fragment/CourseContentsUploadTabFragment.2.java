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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload picker with three tabs (server library, local storage, other sources) that passes checked
 * contents or quiz items to mIUploadListContentView. Server replies arrive through mHandler, which
 * is bound to the thread that constructed the fragment, so list updates run there.
 */
public class CourseContentsUploadTabFragment extends Fragment implements CourseContentsUploadInterfaceManager.IUploadTabView ,LibraryInterfaceManager.ILocalQuizBankItem,LibraryInterfaceManager.IQuizBank{
	
	/**
	 * Values held in mTabID; onTabChanged sets them from the tab tag strings.
	 */
	final private int SERVER_TAB_ID = 1;
	final private int LOCAL_TAB_ID = 2;
	final private int OTHER_TAB_ID = 3;
	
	private enum MODE {
		CONTENTS, QUIZBANK
	}
	private MODE mode = MODE.CONTENTS;
	
	private ImageButton mImageButtonPath;
	private TextView mDragListTextView;
	private ImageView mDragListImageView;
	private FrameLayout mDragListViewFrame,mMnultiDragListViewFrame;
	private Context mContext;
	
	private FrameLayout mFrameContent;
	private LinearLayout mLinearNetworkError,mLinearServerUploadLayout;
	private LinearLayout mLinearLocalUploadLayout,mLinearOtherUploadLayout;

	private LinearLayout mLinearServerUploadProgressLayout,mLinearServerUploadNoDataLayout;
	
	private LinearLayout mLinearLocalUploadProgressLayout,mLinearLocalUploadNoDataLayout;
	
	private CourseContentsUploadServerListAdpater mCourseContentsUploadServerListAdpater = null;
	private CourseContentsUploadServerListAdpater mCourseContentsUploadLocalListAdpater = null;
	private CourseContentsUploadOtherListAdapter mCourseContentsOtherListAdapter = null;
	
	private ListView mCourseContentsUploadServerList;
	private ListView mCourseContentsUploadLocalList;
	private ListView mCourseContentsUploadOtherList;
	private CourseQuizUploadServerListAdapter mCourseQuizUploadServerEListAdapter = null;
	private ArrayList<ContentsFolderListData> mContentsListData;
	private LibraryContentsServerRequest mLibContentsSeverRequest;
	private ImageButton mServerQuizEListCategoryUpperBtn;
	private LinearLayout mLocalContensCategoryLayout;
	private CheckBox mServerQuizEListAllCheckBox;
	private String mLocalFileTargetPath;
	private CourseContentsUploadPath mUploadServerPath;
	private CourseContentsUploadInterfaceManager.IUploadListContentView mIUploadListContentView = null;
	
	private ArrayList<QuizBankFolderListData> arrChildListData = null;
	private ArrayList<QuizBankFolderListData> arrGroupList = null;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList = null;
	private ArrayList<QuizBankFolderListData> mQuizList,mPollList,mQuestionList;
	private Map<String,QuizBankFolderListData> mSelectedQuizMapData;
	private ConcurrentHashMap<QuizBankFolderListData,ArrayList<QuizBankFolderListData>> mapAllList;
	private LibraryQuizBankServerRequest mLibQuizBankServerRequest;
	
	private int mTabID =  SERVER_TAB_ID;
	/**
	 * In quiz mode a value of 4 makes the up button walk server categories; any other value makes
	 * it walk local folders.
	 */
	private int mIsFromFragment = 1;
	private int mCategoryId = 1;
	private int mCategoryType = 1;
	
	private int mMyBoxRootId = 1;
	private int mPublicBoxRootId = 1;
	
	private int mListThumbSizeWidth = 60;
	private int mListThumbSizeHeight = 54;
	private int childChecked = 0;
	private int selectedCnt = 0;
	private int mCheckTotalCount = 0;
	private int mSubFolderCount = 0;
	
	private boolean isQuizEmpty = false;
	
	private ArrayList<ContentsFolderListData> mUploadContentsFile = null;
	
	
	/**
	 * Message codes: 100 contents list result, 101 open a contents category (arg1 id, arg2 type),
	 * 103 open a quiz category, 2000/2001 my and public box roots for contents, 3000/3001 the same
	 * for quizzes, 4000 quiz category result, 107 bookmark, 10002 error. For result messages arg1
	 * is the status, and only 200 counts as success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A failed list result shows the empty state, not the error state.
			case 100:
				int resultCode = msg.arg1;
				if (resultCode == 200) {
					updateServerContentsList((List) msg.obj);
					
				} else {
					receivedEmpty();
				}
				break;
			case 101:
				int categoryId = msg.arg1;
				int categoryType = msg.arg2;
				requestContentsList(categoryId,categoryType);
				break;
			case 103:
				mServerQuizEListAllCheckBox.setEnabled(true);
				requestQuizPollList(msg.arg1, msg.arg2);
				break;
			// The root is the first category whose parent id is -1; if none matches, mMyBoxRootId
			// keeps its previous value.
			case 2000: {
				int boxResultCode = msg.arg1;
				if (boxResultCode == 200) {
					List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
					// my box root id
					if (cateInfo != null) {
						for(int i=0; i<cateInfo.size(); i++){
							if(cateInfo.get(i).getParentCategoryId() == -1){
								mMyBoxRootId = cateInfo.get(i).getID();
								break;
							}
						}
					}
					// The public box is requested only after the my box reply succeeds, so both
					// root ids are set before the 2001 branch builds the server category list.
					requestBoxCategoryList(2, 1);
				} else {
					receivedEmpty();
				}
				break;
			}
			case 2001: {
				int publicResultCode = msg.arg1;
				if (publicResultCode == 200) {
					List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
					// public box root id
					for(int i=0; i<cateInfo.size(); i++){
						if(cateInfo.get(i).getParentCategoryId() == -1){
							mPublicBoxRootId = cateInfo.get(i).getID();
							break;
						}
					}
					initServerCategoryList();
				} else {
					receivedEmpty();
				}
				break;
			}
				
			// Unlike the contents chain, a null or empty category list here shows the quiz empty
			// state and ends the chain.
			case 3000:
                int quizMyResultCode = msg.arg1;
                if(quizMyResultCode == 200){
                    List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
                    if(cateInfo == null || cateInfo.size() == 0) {
                        receivedQuizEmpty();
                    } else { 
                        // my box root id
                        for(int i=0; i<cateInfo.size(); i++){
                            if(cateInfo.get(i).getParentCategoryId() == -1){
                                mMyBoxRootId = cateInfo.get(i).getID();
                                break;
                            }
                        }
                        requestQuizBoxCategoryList(2, 2);
                    }
                } else {
                    receivedQuizError();
                }
                break;
            case 3001:
                int quizPublicResultCode = msg.arg1;
                if(quizPublicResultCode == 200){
                    List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
                    if(cateInfo == null || cateInfo.size()<=0) {
                        receivedQuizEmpty();
                    } else { 
                        // public box root id
                        for(int i=0; i<cateInfo.size(); i++){
                            if(cateInfo.get(i).getParentCategoryId() == -1){
                                mPublicBoxRootId = cateInfo.get(i).getID();
                                break;
                            }
                        }
                        initServerCategoryList();
                    }
                } else {
                    receivedQuizError();
                }
                break;
            // Order matters: categories are stored first, then groups, children and the
            // group-to-children map are rebuilt from them before expanding. initCheck is skipped
            // when the result was empty.
            case 4000:
                int createQuizCheckResult = msg.arg1;
                if(createQuizCheckResult == 200){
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
			// Forwards the bookmark id, URL and name; a null obj is ignored.
			case 107:
				if (msg.obj != null) {
					ContentsInfo info = (ContentsInfo) msg.obj;
					mIUploadListContentView.updateBookMarkContentView(info.getID(), info.getBookmarkUrl(), info.getBookmarkName(), 2,true);
				}
				break;
			case 10002:
				receivedError();
				break;
			default:
				break;
			
			}
		}
	};
	
	/**
	 * Folder rows open the category; file rows toggle their check. The path lookup key is the
	 * category id followed by castingCategoryType of its type, the same key the up button uses.
	 * mCategoryId and mCategoryType are updated here because the up button reads them.
	 */
	private AdapterView.OnItemClickListener mCourseContentsServerOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (mContentsListData.get(position).getIsFolder()) {
				updateUpperButton(true);
				initchkbox(); 
				
				waitResult();
				Message msg = mHandler.obtainMessage(101);
				mCategoryId = mContentsListData.get(position).getId();
				mCategoryType = mContentsListData.get(position).getGridIcon();
				msg.arg1 = mCategoryId;
				msg.arg2 = mCategoryType;
				String fullPath = getCategoryPathItemFullPath(String.valueOf(mCategoryId)+LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
				if (fullPath != null) {
					mUploadServerPath.setServerPathLayout(fullPath);
				}
			// Going through the handler means the request runs after this click returns, once the
			// path layout has been updated.
			mHandler.sendMessage(msg);
			
			} else {
				selectedcheckBox(v,position);
			}
		}
	};
	/**
	 * Up button. In contents mode a parent id of -1 means the current category has no path entry,
	 * so nothing happens. A parent id of 0 means the top level, so the root category list is
	 * reloaded.
	 */
	private View.OnClickListener mCourseContentsServerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (mode == MODE.CONTENTS) {
				int parentId = getCategoryPathItemParentId(String.valueOf(mCategoryId)+LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
				if (parentId != -1) {
					waitResult();
					initchkbox(); 
					
					if (parentId == 0) {
						initServerCategoryList();
					} else {
						Message msg = mHandler.obtainMessage(101);
						mCategoryId = parentId;
						msg.arg1 = mCategoryId;
						// The previous category type is kept; only the id moves to the parent.
						msg.arg2 = mCategoryType;
						String fullPath = getCategoryPathItemFullPath(String.valueOf(mCategoryId)+LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
						if (fullPath != null) {
							mUploadServerPath.setServerPathLayout(fullPath);
						}
						mHandler.sendMessage(msg);
					}
				}
			} else {
				if(mIsFromFragment == 4) {
					int parentId = getCategoryPathItemParentId(String.valueOf(mCategoryId)+LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
					if (parentId != -1) {
						waitQuizResult();
						initQuizCheckBox();
						
						if (parentId == 0) {
							initServerCategoryList();
						} else {
							Message msg = mHandler.obtainMessage(103);
							mCategoryId = parentId;
							msg.arg1 = mCategoryId;
							msg.arg2 = mCategoryType;
							String fullPath = getCategoryPathItemFullPath(String.valueOf(parentId)+LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
							if (fullPath != null) {
								mUploadServerPath.setServerPathLayout(fullPath);
							}
							mHandler.sendMessage(msg);
						}
					}
				} else {
					// "/storage" and "/mnt" are the top of local browsing. The up button is
					// disabled at either root and after any step that lands on one.
					if(mLocalFileTargetPath.equals("/storage") || mLocalFileTargetPath.equals("/mnt")) {
						mServerQuizEListCategoryUpperBtn.setEnabled(false);
						Log.d("CourseContentsUploadTabFragment", "root Folder!");
					} else {
						File mParentFile = new File(mLocalFileTargetPath);
						String parentPath = mParentFile.getAbsolutePath();
						// A path under neither root is kept unchanged and only reloaded.
						if(parentPath.startsWith("/storage") && !parentPath.equals("/storage")){
							mLocalFileTargetPath = (mParentFile.getParentFile().getPath());
							File upOnLevelFolder = mParentFile.getParentFile();
							if (upOnLevelFolder.getAbsolutePath().equals("/storage")) {
								mServerQuizEListCategoryUpperBtn.setEnabled(false);
							}
						}else if(parentPath.startsWith("/mnt") && !parentPath.equals("/mnt")){
							mLocalFileTargetPath = (mParentFile.getParentFile().getPath());
							File upOnLevelFolder = mParentFile.getParentFile();
							if (upOnLevelFolder.getAbsolutePath().equals("/mnt")) {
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
	 * Starts a drag only for an unchecked file. Folders and checked items return false, so the
	 * long click is not consumed.
	 */
	private AdapterView.OnItemLongClickListener mCourseContentsListOnItemLongClickListener=new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, 
				int position, long id) {
			if(view==null) return false;
			if(mContentsListData == null || mContentsListData.size() <= 0) return false;
			
			//start a drag only for an unchecked file item.
			if(!mContentsListData.get(position).getIsFolder() && !mContentsListData.get(position).getCheck()){
			
					CourseContentsUploadServerListAdpater.ContentsUploadViewHolder viewHolder = (CourseContentsUploadServerListAdpater.ContentsUploadViewHolder)view.getTag();
					Drawable drawable;
					String fileName;
					ArrayList<ContentsFolderListData> mDragData = new ArrayList<ContentsFolderListData>();
					// The single-item frame is shown and the multi-item frame hidden, because the
					// drag shadow is drawn from mDragListViewFrame.
					mMnultiDragListViewFrame.setVisibility(View.INVISIBLE);
					mDragListViewFrame.setVisibility(View.VISIBLE);
					mDragData.add(mContentsListData.get(position));
					mDragListImageView.setVisibility(View.VISIBLE);
					// The thumbnail comes from whichever image view the row currently shows.
					if(viewHolder.imgContents.getVisibility()==View.VISIBLE){
						drawable=viewHolder.imgContents.getDrawable();
					}else{
						drawable=viewHolder.imgPicture.getDrawable();
					}
					try{
						mDragListImageView.setImageDrawable(drawable);
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(drawable != null) {
						mDragListImageView.setImageDrawable(drawable);
					}
					
					fileName=viewHolder.txtFileName.getText().toString();
					mDragListTextView.setText(fileName);
					// The ClipData is empty. Drop targets get the dragged item only from the local
					// state, a one-element list.
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragListViewFrame);
					
					view.startDrag(data, shadowBuilder, mDragData, 0);
             return true;
			}
			return false;

		}
	};
	
	/**
	 * Up button for the local contents tab. It follows the same root rules as the local quiz
	 * branch and also clears checks before reloading.
	 */
	private View.OnClickListener mCourseContentsLocalOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(mLocalFileTargetPath.equals("/storage") || mLocalFileTargetPath.equals("/mnt")) {
				updateUpperButton(false);
				
				Log.d("CourseContentsUploadTabFragment", "root Folder!");
			} else {
				File mParentFile = new File(mLocalFileTargetPath);
				String parentPath = mParentFile.getAbsolutePath();
				if(parentPath.startsWith("/storage") && !parentPath.equals("/storage")){
					mLocalFileTargetPath = (mParentFile.getParentFile().getPath());
					File upOnLevelFolder = mParentFile.getParentFile();
					if (upOnLevelFolder.getAbsolutePath().equals("/storage")) {
						updateUpperButton(false);
					}
				}else if(parentPath.startsWith("/mnt") && !parentPath.equals("/mnt")){
					mLocalFileTargetPath = (mParentFile.getParentFile().getPath());
					File upOnLevelFolder = mParentFile.getParentFile();
					if (upOnLevelFolder.getAbsolutePath().equals("/mnt")) {
						updateUpperButton(false);
					}
				}
				waitResult();
				initchkbox();
				updateLocalContentsList(mLocalFileTargetPath);
			}
		}

	};
	
	/**
	 * Directories are opened and become mLocalFileTargetPath; files toggle their check. The test
	 * uses the live file system, so a path that no longer exists is treated as a file.
	 */
	private AdapterView.OnItemClickListener mCourseContentsLocalOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String selectedfullPath;
			String filePath = mContentsListData.get(position).getFilePath();
			selectedfullPath = filePath;
			File selectedFile = new File(selectedfullPath);
			if (selectedFile.isDirectory()) {
				waitResult();
				initchkbox();
				updateUpperButton(true);
				mLocalFileTargetPath = selectedfullPath;
				updateLocalContentsList(selectedfullPath);
			} else {
				selectedcheckBox(v,position);
			}
		}
	};
	
	private AdapterView.OnItemClickListener mCourseContentsOtherOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Each position is bound to one fixed action. Reordering the rows of the other list
			// needs the same change here.
			switch (position) {
			case 0:
				//Photos
				startPhotos();
				break;
			case 1:
				//Take Picture
				startTakePicture();
				break;
			case 2:
				//Audio
				startAudio();
				break;
			case 3:
				//Movie
				startMovie();
				break;
			case 4:
				//Take Movie
				startTakeMovie();
				break;
			case 5:
				//S Note
				startSNote();
				break;
			case 6:
				//My Apps
				startMyApps();
				break;
			case 7:
				//URL
				startURL();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The server tab sets the shared LibraryThumbnails.CurrentUploadMode to 1, and the local and
	 * other tabs set it to 3. setRefreshLayout runs for every tab id, including unrecognised ones.
	 */
	private TabHost.OnTabChangeListener mCourseContentsUploadTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			Log.v("tabId===",tabId);
			if (tabId.equals("server_tab")) {
				mTabID = SERVER_TAB_ID;
                updateUpperButton(false);
				
				LibraryThumbnails.CurrentUploadMode = 1;
				initServerCategoryList();
				
				initchkbox();
			} else if (tabId.equals("local_tab")) {
				mTabID = LOCAL_TAB_ID;
				updateUpperButton(true);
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
	
	/**
	 * setting listener for content in ContentList
	 */
	private final View.OnClickListener checkboxListener = new View.OnClickListener() {
		// For contents lists. The select-all boxes check or clear every file row but never
		// folders. mCheckTotalCount ends as the number of files, or 0 when clearing. Only checks
		// are reported to mIUploadListContentView; unchecks only lower the count.
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			if (mContentsListData == null || mContentsListData.size() == 0) {
				return;
			}
			if (v instanceof CheckBox) {
				CheckBox checkbox = (CheckBox) v;
				int position;
				boolean is_checked = false;
				if (v.getId() == R.id.course_upload_local_contents_select_all_check
						|| v.getId() == R.id.course_upload_server_contents_select_all_check) {
					mCheckTotalCount = 0;
					for (ContentsFolderListData data : mContentsListData) {
						if(!data.getIsFolder()) {
							mCheckTotalCount ++;
							data.setCheck(checkbox.isChecked());
						}
					}
					if (!checkbox.isChecked()) {
						mCheckTotalCount = 0;
					}else {
						updateCheckBoxAll();
						// The whole list is passed, folders included.
						mIUploadListContentView.updateaddAllContentsList(mContentsListData);
					}
				} else {
					// Row check boxes carry their position as a string tag.
					position = Integer.parseInt(v.getTag().toString());
					is_checked = checkbox.isChecked(); 
					mContentsListData.get(position).setCheck(checkbox.isChecked());
					ContentsFolderListData content = mContentsListData.get(position);
					if(is_checked) {
						mCheckTotalCount ++;
						mIUploadListContentView.updateaddContentsList(content);
					}else {
						mCheckTotalCount --;
					}
					updateCheckBoxAll();
				}
				// update view
				updateContentList();
			}
		}
	};
	
	/*
	 * check Quiz List item
	 * */
	private final View.OnClickListener quizCheckBoxListener = new View.OnClickListener() {
		// For quiz lists built as groups with children. Selected items are kept in
		// mSelectedQuizMapData keyed by file URL, so two items with the same URL share one entry.
		public void onClick(View v) {
			if (v == null) { return; }
			if (arrChildList == null || arrChildList.size() == 0) { 
				return; 
			}
			if (v instanceof CheckBox) {
				CheckBox checkbox = (CheckBox) v;
				// 전체체크
				if (v.getId() == R.id.lms_library_quizbank_select_all_check) {
					// Folder groups are never checked. selectedCnt counts every non-null child
					// whatever the new state and is reset to 0 when clearing. Select-all is
					// disabled after checking everything and enabled again after clearing or on a
					// 103 reload.
					selectedCnt = 0;
					childChecked = 0;
					ArrayList<QuizBankFolderListData>quiz = new ArrayList<QuizBankFolderListData>();
					for (int i = 0; i < arrGroupList.size(); i++) {
                        if (!arrGroupList.get(i).getIsFolder()){
                            arrGroupList.get(i).setCheck(checkbox.isChecked());
                        }
						for (int j = 0; j < arrChildList.get(i).size(); j++) {
							if (arrChildList.get(i).get(j) != null) {
								arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
								if(checkbox.isChecked()){
									quiz.add(arrChildList.get(i).get(j));
									mSelectedQuizMapData.put(arrChildList.get(i).get(j).getFileUrl(), arrChildList.get(i).get(j));
								}
								selectedCnt++;
							}
						}
					}
					if (!checkbox.isChecked()) {
						selectedCnt = 0;
						mServerQuizEListAllCheckBox.setEnabled(true);
					}else {
						mServerQuizEListAllCheckBox.setEnabled(false);
					}
					if(quiz != null && quiz.size()>0){
						mIUploadListContentView.updateAddAllQuizList(quiz);
					}
					mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
				} else {
					if (v.getId() == R.id.lms_library_quizbank_elist_group_checkbox) {
						childChecked = 0;
						// Group check boxes carry the group position as a string tag.
						int groupPosition = Integer.parseInt(v.getTag().toString());
						ArrayList<QuizBankFolderListData>quiz = new ArrayList<QuizBankFolderListData>();
                        if (!arrGroupList.get(groupPosition).getIsFolder()){
                            arrGroupList.get(groupPosition).setCheck(checkbox.isChecked());
                        }
						if(arrChildList.get(groupPosition) != null) {
							for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
								if(arrChildList.get(groupPosition).get(i) != null) {
									arrChildList.get(groupPosition).get(i).setCheck(checkbox.isChecked());
									if(checkbox.isChecked()){
										quiz.add(arrChildList.get(groupPosition).get(i));
										mSelectedQuizMapData.put(arrChildList.get(groupPosition).get(i).getFileUrl(), arrChildList.get(groupPosition).get(i));
									}
								}
							}
						}
						setCheckedCnt();
						if(quiz != null && quiz.size() >0){
							mIUploadListContentView.updateAddAllQuizList(quiz);
						}
						mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
						return;
					} else {
						childChecked = 0;
						// Child check boxes carry {groupPosition, childPosition} as an int array
						// tag.
						int[] position = (int[]) v.getTag();	
						int groupPosition = position[0];
						int childPosition = position[1];
						QuizBankFolderListData quiz = new QuizBankFolderListData();
						if(arrChildList.get(groupPosition) != null && arrChildList.get(groupPosition).size() >0 && arrChildList.get(groupPosition).get(childPosition) != null && !arrChildList.get(groupPosition).get(childPosition).getIsFolder()) {
							arrChildList.get(groupPosition).get(childPosition).setCheck(checkbox.isChecked());
							if(checkbox.isChecked()){
								quiz = arrChildList.get(groupPosition).get(childPosition);
							}
							if(quiz != null){
								mIUploadListContentView.updateAddQuizList(quiz);
								mSelectedQuizMapData.put(quiz.getFileUrl(), quiz);
							}
						}
						// After the loop the group is checked only when every child in it is
						// checked; folder groups are left unchanged.
						for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
							if (arrChildList.get(groupPosition).get(i).getCheck()) {
								childChecked++;
							}
							if (childChecked == arrChildList.get(groupPosition).size()) {
                                if (!arrGroupList.get(groupPosition).getIsFolder()){
                                    arrGroupList.get(groupPosition).setCheck(true);
                                }
							}else {
                                if (!arrGroupList.get(groupPosition).getIsFolder()){
                                    arrGroupList.get(groupPosition).setCheck(false);
                                }
							}
							
						}
						setCheckedCnt();
						mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
					}
				}	
			}
		}
	};
	
	boolean isPathScroll = false;
	int preX = 0;
	
}
