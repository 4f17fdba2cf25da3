package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.SdcardBroadcastReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.LibraryContentsPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.PathData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.locallib.LibraryLocalContents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryServerContents;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the contents of one library category in a list or a grid. Category types 1 and 2 are
 * loaded from the server, and types 3 and 4 are read from a local folder path.
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener, LibraryContentsInterfaceManager.IDetailContentView,
																LibraryContentsInterfaceManager.IContentsEdit, IContentsPathChangeAble, ILibraryAnimationCallBack,ViewInterfaceManager.IContentViewMemuMode,
																LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog,LibraryInterfaceManager.ILibrarySdCardBroadCast
{
	
	/**
	 * Action bar and layout state. EDIT_SELECT is turned into EDIT once its action bar is set up,
	 * and PASTE takes a separate path in initSettingData.
	 */
	public enum MENU_MODE
	{
		UPLOAD,
		DOWNLOAD,
		EDIT,
		EDIT_SELECT ,
		SET, 
		NONE, 
		PASTE,
		GET_INTENT,
		SEARCH
		
	};

	public MENU_MODE mMenuMode = MENU_MODE.NONE;
	private LibraryContentsListView 			ListContent;
	private LibraryContentsGridView 			GridContent;
	private LibraryLocalContents				mLocalContents;
	private LibraryContentsListAdapter 			mlistAdapter;
	private LibraryContentsGridAdapter 			mGridAdapter;
	private Spinner 							SpinnerContentsThumSort;

	private ProgressBar 						mProgress;
	private LinearLayout 						mNetworkError;
	private LinearLayout 						mNoData;
	private LinearLayout 						mContent;
	private CheckBox 							chkboxThumAll;
	private RelativeLayout 						mContentThumFrame;
	private FrameLayout 						mContentListFrame;
	

	/**
	 * A value of 1 selects the list view and adapter, and any other value selects the grid. It
	 * starts at 2, so the grid is used until something sets 1.
	 */
	private int nViewMode 											= 2;
	private List<CategoriesFolderInfo> 			categoriesFolderInfo 	= null;	// 카테고리 아이디 폴더 목록
	private boolean 							isFolder					= false;// 폴더 여부

	private ImageFetcher mImageFetcher;
	private View upperDivider;
	private LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand;
	private LibraryServerContents mServerContents = null;
	private Handler mParentHandler;

	private LibraryInterfaceManager.INavigationController mNavigationController;
	private int categoryId;
	private int categoryType;
	/**
	 * Stays -1 until a server category (type 1 or 2) has been resolved in initAction.
	 */
	private int upperCategoryId = -1;
	private FrameLayout																	mDragViewFrame;
	private FrameLayout																	mDragListSingleFrame;
	private FrameLayout																	mListDragViewFrame; 
	private FrameLayout																	mDragGridFolderFrame; 
	private FrameLayout																	mDragGridSingleFrame; 
	private ImageView                													dragListImageView; 
	private ImageView																	dragImageView;
	private TextView																	dragListTextView;					
	private FrameLayout 																dragCountLayout;
	private TextView																	dragImageCount ;
	private int 																		multiDragCount=0;
	private ImageView                                                                 mDragCabinetImage;   
	private ImageView                                                                 mDragbackground_image; 
	private ImageView                 													mDragFolderIcon;
	private TextView														            mDragFileNameTextView;
	private TextView														            mDragFilecountTextView; 
	private LibraryCommandManager														mCommandManager = null;
	private BroadcastReceiver															mSDCardStateChangeListener = null ;
	/**
	 * This is static, so it is shared by every instance. onCreate resets it to false whenever the
	 * launching intent carries a "Library" extra.
	 */
	public static boolean                        										isUploadCourseFiles=false;
	private boolean																		isServerFiles = false;
	private String                                                                      mLocalFileTargetPath = "";
	private int                                 										mGidThumbSizeWidth = ContentsInfo.DEFAULT_ICON_GRID_WIDTH;
	private int                                 										mGidThumbSizeHeight = ContentsInfo.DEFAULT_ICON_GRID_HEIGHT;
	private float 																		scale;

	private LinearLayout 																mContentPathLayout              = null;
	private HorizontalScrollView 														mContentsPathScrollview         = null;

	List<String>     mImsSendExtentsDataList=null;
	private ViewInterfaceManager.IContentViewLauncherMdoe								mIContentVIewLauncherMdoe = null;
	private LibraryActionbarManager.ILibraryActionbarSatate 							mILibraryActionbarSatate = null;
	private LinearLayout 																mLibraryContensCategoryLayout;
	private ImageButton 																mCategoryUpperBtn;
	private List<PathData> 																mLibraryContentspathList = new ArrayList<PathData>();
	private LinearLayout                												mUpperSelectLayout;
	private String																		categoryPath ;
	private ImageView																	mNoItemContentsImageView;
	private Context 																	mContext                           = null;
	
	public void initImsSendData( List<String> imsSendExtentsDataList)
	{
		mImsSendExtentsDataList = imsSendExtentsDataList;
	}
	@Override
    public void setParentHandler(Handler h)
    {
        mParentHandler = h;
    }
    @Override
    public void sendHandlerMessage(Message msg)
    {
        // The message goes through this fragment's own handler, not straight to the parent, so it
        // is processed on that handler's looper.
        mHandler.sendMessage(msg);
    }
    
   
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			//get category infomation
			Intent intent = getActivity().getIntent();		
			if(intent!=null)
			{
				Bundle bundle =intent.getExtras();	
				if(bundle !=null)
				{
					if(bundle.getString("Library")!=null)
					{
						isUploadCourseFiles=false;

						// The match is case-insensitive. Both branches leave the mode at NONE and
						// differ only in isServerFiles.
						if(bundle.getString("Library").equalsIgnoreCase("Content"))
						{
							isServerFiles = true;
							mMenuMode = MENU_MODE.NONE;	
						}
						else
						{
							isServerFiles = false;
							mMenuMode = MENU_MODE.NONE;	
						}
					}
				}
			}
			
			// This converts the default thumbnail size from dp to pixels, rounding to the nearest
			// pixel. For example, 97 dp at density 1.5 gives (int)(145.5 + 0.5) = 146.
			scale = getActivity().getResources().getDisplayMetrics().density;

			int pixels = (int)(mGidThumbSizeHeight*scale+0.5f);
			mGidThumbSizeHeight = pixels;
			pixels = (int)(mGidThumbSizeWidth*scale+0.5f);
			mGidThumbSizeWidth = pixels;
		}catch(Exception e)
		{
			// If anything above throws, the thumbnail sizes may stay in unscaled dp. The
			// ImageFetcher below is still built with them.
			e.printStackTrace();
		}

		/** image cache and image fetcher init*/
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), ".thumbnail/");
		// Sets the memory cache to 20% of app memory.
		cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of app memory


		mImageFetcher = new ImageFetcher(getActivity(), mGidThumbSizeWidth, mGidThumbSizeHeight);
		mImageFetcher.setLoadingImage(R.drawable.file_type_image);
		mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View vi = inflater.inflate(R.layout.lms_library_contents_fragment, null);
		vi.setDrawingCacheEnabled(false);
		// The receiver is registered before the views are looked up, and again on every
		// onCreateView.
		registerReceiver();
		findLayout(vi);
		initLayout();
		setEventHandler();
		setContentPathLayoutWidth();
		return vi;
	}
	

	public void findLayout(View vi)
	{
		mProgress = (ProgressBar)vi.findViewById(R.id.library_contents_progress_bar);
		mContent = (LinearLayout)vi.findViewById(R.id.library_contents_linear_main);

		mNoData = (LinearLayout)vi.findViewById(R.id.library_contents_linear_no_data);
		mNoItemContentsImageView = (ImageView)vi.findViewById(R.id.Library_contents_linear_no_item_contents_image);
		
		// mIContentVIewLauncherMdoe must already be set when this runs, or this line throws a
		// NullPointerException.
		if(mIContentVIewLauncherMdoe.getContentViewLauncher())
		{
			mNoItemContentsImageView.setImageDrawable(
					getActivity().getApplicationContext().getResources().getDrawable(R.drawable.no_item_launcher));
		}else
		{
			mNoItemContentsImageView.setImageDrawable(
					getActivity().getApplicationContext().getResources().getDrawable(R.drawable.no_item_contents));
		}
		
		

		mNetworkError = (LinearLayout)vi.findViewById(R.id.library_contents_linear_network_error);
		mContentListFrame = (FrameLayout)vi.findViewById(R.id.library_contents_list_frame);
		mContentThumFrame = (RelativeLayout)vi.findViewById(R.id.library_contents_grid_frame);

		ListContent = (LibraryContentsListView )vi.findViewById(R.id.library_contents_listview);
		GridContent = (LibraryContentsGridView )vi.findViewById(R.id.library_contents_thumnail_gridview);
		chkboxThumAll = (CheckBox)vi.findViewById(R.id.library_contents_thumnail_btn_selectAll);
		SpinnerContentsThumSort = (Spinner)vi.findViewById(R.id.library_contents_thumnail_sort_spinner);
		
		
		
		 mContentPathLayout = (LinearLayout)vi.findViewById(R.id.library_contents_cotent_path_layout);
         mContentsPathScrollview = (HorizontalScrollView)vi.findViewById(R.id.library_contents_upper_scrollview);
		
		 
		 
		 mDragGridFolderFrame = (FrameLayout)vi.findViewById(R.id.library_drag_grid_frame_folder);
		 mDragCabinetImage =(ImageView)vi.findViewById(R.id.library_contents_grid_drag_folder_cabinet_image);
		 mDragbackground_image =(ImageView)vi.findViewById(R.id.library_contents_grid_drag_folder_background_image);
		 mDragFolderIcon=(ImageView)vi.findViewById(R.id.library_contents_drag_folder_icon);
		 mDragFileNameTextView=(TextView)vi.findViewById(R.id.library_contents_grid_drag__txtfileName);
		 mDragFilecountTextView=(TextView)vi.findViewById(R.id.library_contents_grid_drag_file_count);
		 
		 
		 mDragViewFrame = (FrameLayout)vi.findViewById(R.id.library_drag_frame_layout);
		 mDragGridSingleFrame=(FrameLayout)vi.findViewById(R.id.library_drag_grid_frame_single);
		 dragImageView = (ImageView)vi.findViewById(R.id.library_drag_image);
		 
		 mListDragViewFrame= (FrameLayout)vi.findViewById(R.id.library_drag_list_frame_layout);
		 mDragListSingleFrame = (FrameLayout) vi.findViewById(R.id.library_drag_list_frame_single);
		 dragListImageView = (ImageView)vi.findViewById(R.id.library_drag_list_image);
		 dragListTextView = (TextView)vi.findViewById(R.id.library_drag_list_text);
		 
		 dragCountLayout = (FrameLayout)vi.findViewById(R.id.library_drag_grid_frame_multiple);
		 dragImageCount = (TextView)vi.findViewById(R.id.library_drag_multiple_count_txt);
		 
		 upperDivider =      vi.findViewById(R.id.library_contents_attendance_Lessons_line);
		 
		 mCategoryUpperBtn =(ImageButton)vi.findViewById(R.id.library_contents_upper_select_category_icon);
		 mUpperSelectLayout = (LinearLayout)vi.findViewById(R.id.library_contents_upper_select_main_layout);
	
		 mLibraryContensCategoryLayout = (LinearLayout)vi.findViewById(R.id.library_contens_upper_select_category_layout);
		 
		 initActionbarMenuInVisible();

		// Each call registers a new SD card listener and keeps only the latest reference in
		// mSDCardStateChangeListener.
		mSDCardStateChangeListener = SdcardBroadcastReceiver.registerSDCardStateChangeListener(getActivity(), this); // library 가 활성화 되 있을때 sd 카드 마운트 체크 
	}


	private void initSettingData()
	{

		initCheckBox();


		// PASTE never reaches the switch. It always goes to setActionBarForEditMode, so the PASTE
		// case below never runs.
		if(MENU_MODE.PASTE != mMenuMode)
		{
			switch(mMenuMode)
			{
			case DOWNLOAD :
				mILibraryActionbarSatate.updateActionBarState(2, 0);
				initActionbarMenuInVisible();
				initActionBarDoneCancel(true);

				break;
			case EDIT : 
				mILibraryActionbarSatate.updateActionBarState(4, 0);
				initActionbarMenuInVisible();
				break;
			case EDIT_SELECT :
				mILibraryActionbarSatate.updateActionBarState(4, 0);
				initActionbarMenuInVisible();

				// EDIT_SELECT is rewritten to EDIT here, so the check below and later code see
				// EDIT.
				mMenuMode = MENU_MODE.EDIT;
				break;
			case PASTE :


				initActionbarMenuInVisible();
				initActionBarPasteVisible(true);

				break;
			case SEARCH :
				initActionbarMenuInVisible();
				initActionbarSearchMenu();
				break;
			case GET_INTENT :			
				mILibraryActionbarSatate.updateActionBarState(1, 0);
				initActionbarMenuInVisible();
				initActionBarDoneCancel(true);
				break;
			default:

				mILibraryActionbarSatate.updateActionBarState(0, 0);
				initActionMenuSetting();

				break;
			}

		}else
		{
			setActionBarForEditMode();
		}

		// GET_INTENT, EDIT, DOWNLOAD and SET get changeViewLayout(false). NONE, UPLOAD, PASTE and
		// SEARCH get changeViewLayout(true).
		if(mMenuMode == MENU_MODE.GET_INTENT || mMenuMode == MENU_MODE.EDIT  || mMenuMode == MENU_MODE.EDIT_SELECT || mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.SET)
		{
			changeViewLayout(false);
		}else
		{
			changeViewLayout(true);
		}
	}

	public void initActionMenuSetting()
	{
		// Types 3, 4 and 5 get the local menu. Every other type, including unknown ones, gets the
		// server menu.
		if(categoryType == 3 || categoryType == 4 || categoryType == 5)
		{
		
			
			initActionbarLocalContentsMenu();
			
		}else // 서버 파일 서용
		{
			initActionbarServerContentsMenu();
		}
	}
	
	
	

	public void initLayout()
	{

		// The progress, no-data and network-error views all start hidden. waitResult and the error
		// paths show them later.
		mNoData.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		mNetworkError.setVisibility(View.GONE);

		changeViewMode();
		initWidget();
	}
	private void initWidget()
	{
		dragImageCount.setText(String.valueOf(multiDragCount));
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// The list, server, local and command helpers are created here in onActivityCreated, after
		// the views from onCreateView exist.
		makeList();
		initList();
		initContentsServerRequest();
		initServerLibrary();
		initLocalLibrary();
		initCommandManager();
		initActionBarManager();
		initUploadManager();

		waitResult();

		// Set last, once every manager has been initialised.
		LocalContentsFileManager.getInstance().setLibraryScreenPresent(true);
	}
	
	private  void getFolderInfo(int categoryId, int type)
	{
		Map<Integer, List<CategoriesFolderInfo>> mapInfo = null;
	
		// Only types 1 to 4 have a folder map. For any other type, categoriesFolderInfo keeps its
		// previous value instead of being cleared.
		switch (type) {
		case 1:

			mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoMap();
			break;

		case 2:
			mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoPublicMap();
			break;

		case 3:
			mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfosdCardMap();
			break;

		case 4:
			mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoExsdCardMap();
			break;

		default:
			break;
		}
		if (mapInfo != null) {
			// If the category id has no entry in the map, this gives null, which later means "not
			// a folder".
			categoriesFolderInfo = mapInfo.get(categoryId);
		}

	}	

	
	public String getCategoryPath(int categoryId, String type)
	{

		// The lookup key is the type string followed by the id. For example, type string T and id
		// 12 give the key "T12".
		return LibraryContentCategoryInfoFactory.getCategoryPath(type+categoryId);
	}

	
	
	/*********************************************************************************
	 * Contents Path
	 ***********************************************************************************/
	
	
	private void initServerContentsPath()
	{
		setServerUpperCategory(upperCategoryId);
		
		// upperCategoryId must already have been computed from categoryPath before this is called.
		LibraryContentsPath.getInstance().setServerLibraryPathLayout(mContext,mLibraryContensCategoryLayout,mLibraryContentspathList,categoryPath,this);
	}

	

	private void initAction(Message msg)
	{
		
		try
		{
			// A negative arg1 or arg2 marks an error. If this block throws, the exception is only
			// printed and execution continues below with the negative values.
			if (msg.arg1 < 0 || msg.arg2 < 0)
			{
				// 카테고리 데이터 에러
				
				initActionbarCategoryErrorMenuVisible();
				clearContentsListData();
				
				// Only the adapter matching the current view mode is refreshed.
				if (nViewMode == 1)
				{
					mlistAdapter.notifyDataSetChanged();
				} else
				{
					mGridAdapter.notifyDataSetChanged();
				}
				
				// If neither value is -1, the error is reported as a network error. If either
				// value is exactly -1, it is reported as a category error. For example, (-2, 5)
				// takes the network path and (-1, 5) takes the category path.
				if (msg.arg1 != -1 && msg.arg2 != -1) // 네트워크에러 시
				{
					receivedError();
					
				}else //Category Error
				{
									
					// The path bar is rebuilt from an empty list with no category path and no
					// listener.
					mLibraryContentspathList.clear();
					

					LibraryContentsPath.getInstance().setServerLibraryPathLayout(getActivity().getApplicationContext(),mLibraryContensCategoryLayout,mLibraryContentspathList,null,null);
					dataValidCheck(null);
				}
				
				
				upperDivider.setVisibility(View.VISIBLE);
				return;
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		
		categoryType = msg.arg1;
		categoryId = msg.arg2;

		// setLastCategoryInfo tests the categoryType field, so that field must be assigned before
		// this call.
		setLastCategoryInfo(categoryType, categoryId, (String)msg.obj);

		// These static fields are shared with LibraryThumbnails, and they change for every
		// category that is opened.
		LibraryThumbnails.CurrentMode = categoryType;// thumbnail
		LibraryThumbnails.CurrentUploadMode = 0;

		/** get folder list(category id) */
		getFolderInfo(categoryId, categoryType);		

		// The category counts as a folder only if its folder list is non-null and non-empty.
		if (categoriesFolderInfo != null && categoriesFolderInfo.size() > 0)
		{
			isFolder = true;
		} else
		{
			isFolder = false;
		}
		waitResult();

		initCheckBox();
		initActionbarMenuInVisible();
		
		if(categoryType == 1 || categoryType == 2)
		{
			// The order matters here. The path is needed to find the upper category, and
			// initServerContentsPath needs both.
			categoryPath = getCategoryPath(categoryId, LibraryUtils.getInstnace().castingCategoryType(categoryType));
					
			upperCategoryId =  LibraryContentCategoryInfoFactory.getUpperCategoryId(categoryType, categoryPath);
			
			initServerContentsPath();
			
			ListContent.setCategoryType(categoryType);
			GridContent.setCategoryType(categoryType);
			
			// The server command target must be set before the request is sent.
			mILibraryServerCommand = mServerContents;
			requestGetContentsList(categoryType, categoryId);
			
			if (LibraryActivity.Library.isLibraryFirstEntry)
			{
				LibraryActivity.Library.isLibraryFirstEntry = false;
			}
		} else {
			
			// Types other than 1 to 4, including 5, get no view setup beyond the common steps
			// above.
			if(categoryType == 3 || categoryType == 4)
			{
				ListContent.setCategoryType(categoryType);
				GridContent.setCategoryType(categoryType);
				
				// For local types, msg.obj carries the folder path to show.
				mLocalFileTargetPath = (String)msg.obj;
			
				if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS)
				{
					// Stand-alone send forces list mode and EDIT. Because of that, the adapter
					// refresh below always takes the list branch in this case.
					nViewMode = 1;

					mMenuMode = MENU_MODE.EDIT;
					mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.EDIT);
					
					

					mLocalFileTargetPath = (String)msg.obj;
					LocalLibraryInfo.CURRENT_PATH = mLocalFileTargetPath;
					updateDetailContentView(mLocalFileTargetPath);
					
					updateDownloadProgressStatus();

					clickChangeViewActionbarBtn();
					changeViewLayout(false);
					
					
				}else
				{
					mLocalFileTargetPath = (String)msg.obj;
					updateDetailContentView(mLocalFileTargetPath);
				}

				// Local contents switch the active adapter out of server mode before it is
				// redrawn.
				if (nViewMode == 1)
				{
					mlistAdapter.setServerMode(false);
					mlistAdapter.notifyDataSetChanged();
				} else
				{
					mGridAdapter.setServerMode(false);
					mGridAdapter.notifyDataSetChanged();
				}

				if(LibraryActivity.Library.isLibraryServerFirstEntry)
				{
					LibraryActivity.Library.isLibraryServerFirstEntry=false;
				}

				if(LibraryActivity.Library.isLibraryLocalFirstEntry)
				{
					LibraryActivity.Library.isLibraryLocalFirstEntry=false;
				}
			}
		}
	}
	
	

	private void setLastCategoryInfo(int cateType, int cateId, String fullPath) {
		// This branches on the categoryType field, not on the cateType parameter. Only local types
		// also store the full path.
		if((categoryType != 1 && categoryType != 2)) 
		{   
			
			if(mNavigationController!=null)
			{
				mNavigationController.setContentsLocalCategoryId(cateId);
				mNavigationController.setContentsLocalCategoryType(cateType);
				mNavigationController.setContentsLocalCategoryFullPath(fullPath);
			}
			
		}else{
			
			if(mNavigationController!=null)
			{
				mNavigationController.setContentsCategoryId(cateId);		
				mNavigationController.setContentsCategoryType(cateType);
			}
		}
	}

	

	private void initLocalLibrary()
	{
		mLocalContents = new LibraryLocalContents(mContext);
		// Results from the local contents are posted to this fragment's handler.
		mLocalContents.setParentHandler(mHandler);
	}

	
}
