/*
 * Shows library search results for a query passed in the intent, either by scanning local storage
 * (plus external storage when mounted) or by asking the server for a private or public box search.
 * Every result lands in one list, arrSearchDataList, which the adapter is given once and which is
 * then only cleared and appended in place. Section header rows mark where local or server results
 * begin, and they are left out of the count shown in the action bar. Local results are built
 * synchronously inside initAction, while server replies are handled in mHandler, the handler given
 * to the request object. Tapping a row opens a local file, a bookmark or an LTI link, or starts a
 * download through a dialog whose result goes to the download manager.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncherFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentCategory;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FiledownloadDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryDownloadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.LibraryContentsPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;
import com.sec.android.b2b.crm.crashlogger.SSLog;
import com.sec.android.b2b.crm.eventlogger.Event;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LibraryContentsSearchResultActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Subdirectory name handed to ImageCacheParams for the thumbnail cache.
	 */
	private static final String IMAGE_CACHE_DIR = ".thumbnail/";
	/**
	 * The handler treats a message with this what value as a server search reply, with the
	 * HTTP-style result code in arg1 and a category list in obj.
	 */
	private final int RESULT_CONTENTS_SEARCH = 102;
	/**
	 * Request code for the download dialog; onActivityResult acts only on replies carrying this
	 * code.
	 */
	private final int DIALOG_FILE_DOWNLOAD_DONE = 103;
	private Context mContext;
	private LibraryContentsSearchResultListAdapter mAdapter;
	private LinearLayout mNoData, mNetworkError;
	private LinearLayout mContent;
	private ListView mListView;
	private ProgressBar mProgress;
	private LtiLauncher mLtiLauncher = null;
	private String searchText  = null;
	/**
	 * Picks the search source: private box, public box or local storage. Any other value sends no
	 * request.
	 */
	private int mSearchType  = 0;
	private LibraryContentsServerRequest mLibSeverRequest = null;
	private LibraryDownloadManager mDownloadManager = null;
	private MenuItem mResultTextItem;
	private TextView mResultTextView;
	/**
	 * Handed to the adapter in makeList. The code only clears it and appends to it, then calls
	 * notifyDataSetChanged, so the adapter keeps seeing the same list.
	 */
	private ArrayList<ContentsFolderListData> arrSearchDataList;
	private String mResultText;
	/**
	 * Number of real result rows, which is the list size minus the header rows.
	 * setSearchResultSize recomputes it.
	 */
	private int listSize = 0;
	/**
	 * 58 is used as the fetcher's thumbnail width and also as the list item height in initList.
	 */
	private final int mListThumbSizeWidth = 58;
	private final int mListThumbSizeHeight = 58;
	private ImageFetcher mImageFetcher = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int density_dpi = displaymetrics.densityDpi;
        // Only medium and extra-high density displays go fullscreen; every other density keeps the
        // default window.
        switch(density_dpi)
        {
                case DisplayMetrics.DENSITY_MEDIUM:
                	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                default:
                        break;
        }
		
		setContentView(R.layout.lms_library_search_result_fragment);
		// mContext must be set before getIntentData, because initImageFetcher builds the cache and
		// the fetcher from it.
		mContext = this;
		
		getIntentData();
		makeActionBar();
		
		findLayout();
		// makeList must run before initList, which uses mAdapter, and the fetcher created in
		// getIntentData must exist before initList hands it to the adapter.
		makeList();

		initList();
		
		// The server request and download manager must exist before initAction, since
		// requestSearchCommand calls mLibSeverRequest right away.
		initServerRequest();
		initDownloadManager();
		setEventHandler();
		initAction();
		
		mLtiLauncher = LtiLauncherFactory.createLtiLauncher(mContext);
	}

	private void getIntentData() {
		// The extra key is read exactly as spelled here, so the sender must use the same spelling.
		mIsLauncherMode = getIntent().getBooleanExtra("LanucherMode", false);
		searchText = getIntent().getStringExtra("searchText");
		mSearchType = getIntent().getIntExtra("searchType", 0);
		
		initImageFetcher();
	}
	
	private void initImageFetcher() {

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of app memory

		mImageFetcher = new ImageFetcher(mContext, mListThumbSizeWidth, mListThumbSizeHeight);
		mImageFetcher.setLoadingImage(R.drawable.course_contents_thum);
		// The cache is attached through the fragment manager; closeCache in onDestroy and
		// flushCache in onPause act on this cache.
		mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

	}
	
	private void makeActionBar() {
		setActionBarButton(R.drawable.tw_ic_ab_back, mContext.getResources().getString(R.string.library_search_title), this);
	}
	
	private void findLayout() {
		mProgress = (ProgressBar)findViewById(R.id.library_search_progress_bar);
		mNoData = (LinearLayout)findViewById(R.id.library_search_linear_no_data);
		mNetworkError =(LinearLayout)findViewById(R.id.library_search_linear_network_error);
		mContent = (LinearLayout)findViewById(R.id.library_search_linear_content);
		mListView = (ListView)findViewById(R.id.library_search_listview);
	}
	
	private void setEventHandler() {
		mListView.setOnItemClickListener(new LibrarySearchResultListItemClickListener());
	}
	
	private void initAction() {
		
		// Shows the spinner, resets the count and the shared list, then starts the search. For
		// server types the spinner stays until mHandler gets a reply. For local search the list is
		// already filled when requestSearchCommand returns, so setLocalSearchResult can pick the
		// view at once. The handler calls this method again on result code 707.
		waitResult();
		listSize = 0;
		clearSearchDataList();
		requestSearchCommand();
		mAdapter.setSearchText(searchText);
		

		if (mSearchType == LibraryActivity.Library.SEARCH_CONTENTS_LOCAL) {
			setLocalSearchResult();
		}
	}
	
	private void requestSearchCommand() {
		// Private box searches pass 1 to the server request and public box searches pass 2. Local
		// search runs on the device instead.
		if (mSearchType == LibraryActivity.Library.SEARCH_CONTENTS_PRIVATE_BOX)
			mLibSeverRequest.requestContentsListSearch(searchText, 1);
		else if (mSearchType == LibraryActivity.Library.SEARCH_CONTENTS_PUBLIC_BOX)
			mLibSeverRequest.requestContentsListSearch(searchText, 2);
		else if (mSearchType == LibraryActivity.Library.SEARCH_CONTENTS_LOCAL)
			reqeustSeachConentsLocalLibrary(searchText);
	}
	
	// storage 와 root 에서 파일 검색
	private void reqeustSeachConentsLocalLibrary(String path) {

		List<FileInfo> searchResultList = null;
		List<FileInfo> searchResultListSdCard = null;

		// The path parameter actually carries the search text; both top directories are searched
		// for it.
		LocalContentsFileManager lCntntFileMgrInstance = LocalContentsFileManager.getInstance();

		// storage 로부터 파일 검색
		searchResultList = new ArrayList<FileInfo>(lCntntFileMgrInstance.getSearchFileResult(LocalLibraryInfo.TOP_PATH, path));

		// sd card 가 설정되어 있을경우 sd card 에서 검색
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			// External matches are appended after internal ones, so internal storage results come
			// first in the list.
			searchResultListSdCard = new ArrayList<FileInfo>(lCntntFileMgrInstance.getSearchFileResult(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH, path));

			if (searchResultList != null)
				searchResultList.addAll(searchResultListSdCard);
		}

		if (searchResultList == null)
			return;

		// A header row is added only when something matched. An empty search adds no rows, so
		// listSize stays 0 and setLocalSearchResult shows the empty view.
		if (searchResultList.size() > 0)
			arrSearchDataList.add(new ContentsFolderListData(true, mContext.getResources().getString(R.string.library_local_library)));

		for (FileInfo file : searchResultList) {

			// Only entries of type FOLDER or FILE become rows; any other type is skipped.
			if (file.getFileType() == FileInfo.FOLDER) {
				// Folders use the cabinet drawable for both the list and grid icons. setPath turns
				// the file path into the library's display path string.
				arrSearchDataList.add(new ContentsFolderListData(1, file.getFileName(), file.getFilePath(),setPath(file.getFilePath()),
						 4, -1,null, null, R.drawable.file_type_folder_cabinet_s, R.drawable.file_type_folder_cabinet_s,
						true,false));
			} else if (file.getFileType() == FileInfo.FILE) {
				int list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(file.getFileExtenstion(),LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
				int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(file.getFileExtenstion(),LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
				
				int contentType;
				
				// The extension check ignores case, so a file named "Game.APK" gets content type
				// 3, and every other extension gets 1.
				if(file.getFileExtenstion().equalsIgnoreCase("apk"))
					contentType=3;
				else
					contentType=1;
			
			// The file size is cast to int, so a size above Integer.MAX_VALUE (about 2 GB) wraps
			// to a negative number.
			arrSearchDataList.add(new ContentsFolderListData(1, contentType, file.getFileName(),file.getFileExtenstion(), 
									file.getFilePath(), setPath(file.getFilePath()), (int) file.getFileSize(), null, null,
									list_res_id, grid_res_id, "", "", 1, 1, true, false, null, true));

			}  // check file type end
		} // for end 
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		mImageFetcher.closeCache();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// On pause the fetcher is unpaused but told to end tasks early, and the cache is flushed.
		// onResume clears the early-exit flag and refreshes the list so thumbnails load again.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	
	public void setLocalSearchResult() {
		setSearchResultSize();
		// Shows the list when at least one non-header row exists, and the empty view otherwise.
		if (listSize > 0)
		{
			updateAdapter();
		}
		else
		{
			receivedEmpty();
		}
	}
	
	private void makeList() {
		try {
			// An exception here is only printed, leaving any fields not yet assigned as null.
			mAdapter = new LibraryContentsSearchResultListAdapter(mContext);
			arrSearchDataList = new ArrayList<ContentsFolderListData>();
			mAdapter.setData(arrSearchDataList);
			mAdapter.setCategoryClickListener(catListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initList() {
		try {
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Cache color hint 0 makes the list draw without a solid cache color behind scrolled
			// items.
			mListView.setCacheColorHint(0);
			
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Pause fetcher to ensure smoother scrolling when flinging
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					{
						// While flinging, thumbnail loading is paused. Any other scroll state,
						// idle or touch scrolling, resumes it.
						mImageFetcher.setPauseWork(true);
					}
					else
					{
						mImageFetcher.setPauseWork(false);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

			// Once the list is laid out, set the item height to the thumbnail size.
			mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{

				@Override
				public void onGlobalLayout()
				{
					// Runs on every global layout pass and sets the item height to the 58
					// thumbnail size.
					mAdapter.setItemHeight(mListThumbSizeWidth);
				}
			});

			// Set up ImageFetcher and adapter
			mAdapter.setImageFetcher(mImageFetcher);
			mListView.setAdapter(mAdapter);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Registered with the adapter as the category click listener; its onClick does nothing.
	 */
	private View.OnClickListener catListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view) {
			
		}
	};
	
	private void initServerRequest() {
		mLibSeverRequest = new LibraryContentsServerRequest(mContext);
		// Server replies reach mHandler through this handler.
		mLibSeverRequest.setParentHandler(mHandler);
	}
	
	private void initDownloadManager() {
		mDownloadManager = new LibraryDownloadManager(mContext);
		// Download completion messages also come back through mHandler.
		mDownloadManager.setParentHandler(mHandler);
	}
	
	private class LibrarySearchResultListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks are ignored when the view is null, the list is empty, or the row is a section
			// header.
			if(view != null&&arrSearchDataList!=null&&arrSearchDataList.size()!=0)
			{
				if(arrSearchDataList.get(position).isSearchTitle())
					return;
			}
			else
				return;
			
			boolean bLocalFile = arrSearchDataList.get(position).isSearchLocalFile();
			
			if (bLocalFile) {
				// A local row is opened by rebuilding a path from its stored category path and
				// file name. Directories are not opened.
				String selectedParentPath = arrSearchDataList.get(position).getCategoryPath();
				String selectedFileName = arrSearchDataList.get(position).getfileName();
				
				File selectedFile = new File(selectedParentPath + "/" + selectedFileName);
				
				if (!selectedFile.isDirectory())
					LibraryUtils.getInstnace().executeExternalActivity(mContext, selectedParentPath + "/" + selectedFileName);
			}
			else {
				selectViewMode(position);
			}

		}

	}
	
	/**
	 * Chooses the action from the row's content type. Folders and bookmarks without a URL do
	 * nothing. Bookmarks open a VIEW intent, LTI links go through the launcher, and every other
	 * type opens a cached local copy or starts a download.
	 */
	private void selectViewMode(int position) {
		
		int id = arrSearchDataList.get(position).getId();
		String bookmarkUrl = arrSearchDataList.get(position).getBookmarkUrl();
		String fileName = arrSearchDataList.get(position).getfileName();
		String Extension=arrSearchDataList.get(position).getfileExtension();
		String fileUrl = arrSearchDataList.get(position).getFileUrl();
		int contentType = arrSearchDataList.get(position).getContenttype();
		
		if(fileName == null) 
		{
			// A null name is replaced before it is used in the local file lookup and the download
			// dialog.
			fileName = "No name";
		}

		if((contentType == LibraryThumbnails.BOOKMARK_TYPE && bookmarkUrl == null) || contentType == LibraryThumbnails.FOLDER_TYPE)	
		{
			return;
		}
	
		if(contentType == LibraryThumbnails.BOOKMARK_TYPE && bookmarkUrl != null)
		{
			Intent i = new Intent();
			i.setAction( "android.intent.action.VIEW");

			if( bookmarkUrl.startsWith("learninghub://"))
			{	
				i.addCategory("android.intent.category.BROWSABLE");
				i.addCategory("android.intent.category.DEFAULT");
				
				i.setData(Uri.parse(bookmarkUrl));			

				if( LibraryUtils.getInstnace().checkPackage( mContext) == true ){
					try{
						startActivity( i);
					}catch (Exception e) {
						e.printStackTrace();
						ErrorDialog.showGeneralToast( mContext.getResources().getString(R.string.dialog_error_not_valid_url) );
						SSLog.e(Event.Module.LMS, 295, mContext.getResources().getString(R.string.dialog_error_not_valid_url));
					}
				}else{
					ErrorDialog.showGeneralToast( mContext.getResources().getString(R.string.dialog_error_not_install_learninghub) );
				}

			}else{	
				
				if( bookmarkUrl.startsWith( "http://") == false && bookmarkUrl.startsWith( "https://") == false ) {
					bookmarkUrl = "http://"+ bookmarkUrl;
				}

				i.setData(Uri.parse(bookmarkUrl));
				startActivity( i);
			}
		}else if(contentType == LibraryThumbnails.LTI_LINK_TYPE){
			String ltiLinkUrl = arrSearchDataList.get(position).getBookmarkUrl();
			// The position is copied to a final local so the callbacks can find the same row
			// later.
			final int contentsPostion =position;
			// The launcher is pointed at the current connection manager's address and port before
			// each request.
			mLtiLauncher.setServerAddress( ConnectionManagerFactory.getInstance().getAddress(), ConnectionManagerFactory.getInstance().getPort() );
			mLtiLauncher.setOnLtiEventListener(new LtiLauncher.OnLtiEventListener() {
				@Override
				public void onWebContentsOpened() {
					// Each callback calls showProgressDlg with false, the counterpart of the true
					// call made right after the request.
					LoadingProgressDialog.showProgressDlg(mContext, 2, false);
				}

				@Override
				public void onFileContentsFound(String url) {
					LoadingProgressDialog.showProgressDlg(mContext, 2, false);
					// The file name is whatever follows the last '/', so ".../docs/a.pdf" gives
					// "a.pdf". With no '/', lastIndexOf returns -1 and the whole URL is used.
					String ltiFileName = url.substring(url.lastIndexOf('/')+1, url.length());
					String ltiExtension=LocalContentsFileManager.getInstance().getExtension(ltiFileName);
					File ltiFile = LibraryUtils.getInstnace().getStrLocalFileLocation(ltiFileName, "library", null);
					int ltiId = arrSearchDataList.get(contentsPostion).getId();
					
					// A copy already in the local library folder is opened directly. Otherwise the
					// row is marked, the download is set up, and the confirmation dialog is shown.
					if(ltiFile.exists()) {
						LibraryUtils.getInstnace().NativeAppExecute(mContext, ltiFile, LocalContentsFileManager.getInstance().getExtension(ltiFileName));						
					} else {
						arrSearchDataList.get(contentsPostion).setCheck(true);
						mDownloadManager.setDownloadExcuteObject(ltiId, ltiFileName, ltiExtension, url, contentType);
						startFileDownloadDialog(ltiFileName);
					}

				}

				@Override
				public void onFailed(LtiLauncher.ENUM_LTI_ERROR_TYPE errorType) {
					LoadingProgressDialog.showProgressDlg(mContext, 2, false);
					LmsToast.show(mContext, R.string.info_error_internal_server, Toast.LENGTH_LONG);
				}
			});

			mLtiLauncher.requestToLaunchLtiLink(ltiLinkUrl);

			// The progress dialog is shown after the request is issued and stays until one of the
			// callbacks above runs.
			LoadingProgressDialog.showProgressDlg(this, 2, true);
		}
		else
		{
			// The local file is looked up by name in the "library" location. The download is only
			// set up here; it starts when the dialog returns a result in onActivityResult.
			File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "library", null);
			if(file.exists()) 
			{
				LibraryUtils.getInstnace().NativeAppExecute(mContext, file, Extension);				
			} 
			else 
			{
				arrSearchDataList.get(position).setCheck(true);
				mDownloadManager.setDownloadExcuteObject(id, fileName, Extension, fileUrl, contentType);
				startFileDownloadDialog(fileName);
			}
		}	
	}

	private void startFileDownloadDialog(String fileName) {
		Intent intent = new Intent(mContext, FiledownloadDialog.class);
		intent.putExtra("fileName", fileName);
		// The dialog's reply comes back to onActivityResult under DIALOG_FILE_DOWNLOAD_DONE.
		startActivityForResult(intent, DIALOG_FILE_DOWNLOAD_DONE);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK reply to the download dialog counts. A null intent or a null "result" extra
		// leaves the prepared download unstarted.
		if (resultCode == RESULT_OK && requestCode == DIALOG_FILE_DOWNLOAD_DONE) {
			if (data != null) {
				String result = data.getStringExtra("result");

				if (result != null) {
					mDownloadManager.downloadexcuteContensts(result);
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Even when the check fails, the list is refreshed and the count is recomputed, but the
			// view chosen by the check is kept. A valid but empty list ends on the empty view.
			case RESULT_CONTENTS_SEARCH : {
				// msg.obj is cast to the category list with no type check.
				boolean bValid = searchDataValidCheck(msg.arg1, (List<ContentsCategoriesInfo>)msg.obj);
				if (bValid)
					updateContentsList((List<ContentsCategoriesInfo>)msg.obj);
				
				setSearchResultSize();
				if (bValid)
					updateAdapter();
				else
					mAdapter.notifyDataSetChanged();
				// The action bar count is refreshed from listSize after every search reply,
				// whether or not it was valid.
				initActionbarMenu(listSize);
				
				if (bValid && listSize == 0)
					receivedEmpty();
				
				
				break;
			}
				// Download toast request from the download manager
				case ContentsFileManager.RESULT_DOWNLOAD_COMPLETED:
					// arg2 of the message is passed to the download manager to choose the toast.
					mDownloadManager.showDownloadToastMsg(msg.arg2);
					break;
			}
		}
	};
	
	/**
	 * Returns true only for code 200 with a non-empty category list. Any other code shows the
	 * network error view, and a null or empty list shows the empty view. Both failure cases reset
	 * listSize to 0.
	 */
	private boolean searchDataValidCheck(int resultCode, List<ContentsCategoriesInfo> contentsInfo) {
		boolean bRes = true;
		
		if(resultCode != 200) {
			listSize = 0;
			receivedError();
			bRes = false;
			
			// Code 707 restarts the whole search. initAction shows the spinner again over the
			// error view and sends a new request.
			if(resultCode == 707)
				initAction();
		} else if(contentsInfo == null || contentsInfo.isEmpty()) {
			listSize = 0;
			receivedEmpty();
			bRes = false;
		}
		
		return bRes;
	}
	
	private void clearSearchDataList() {
		if (arrSearchDataList != null)
			arrSearchDataList.clear();
	}
	
	/**
	 * Type 2 marks a bookmark. A named bookmark uses its name as the file name. An unnamed one
	 * gets the default bookmark label as its name, and that label also becomes the file name when
	 * the file name is null.
	 */
	private boolean setBookMarkData(ContentsInfo content) {
		boolean bBookmark = false;
		
		if(content.getType() == 2) {
			bBookmark = true;
			if(content.getBookmarkName() != null&& !content.getBookmarkName().isEmpty())
			{
				content.setFileName(content.getBookmarkName());
			}
			else
			{
				String bookmark = mContext.getResources().getString(R.string.contents_sub_Bookmark_action_bar);
				content.setBookmarkName(bookmark);
				
				if(content.getFileName()==null )
					content.setFileName(content.getBookmarkName());
			}
		}
		
		return bBookmark;
	}
	
	/**
	 * Adds a server header, then one row per content item for each category. The caller's
	 * updateAdapter afterwards shows the content view, and the empty view is shown again only if
	 * listSize ends at 0.
	 */
	private void updateContentsList(List<ContentsCategoriesInfo> contentsInfo) {
		
		List<ContentCategory> categories = new ArrayList<ContentCategory>();
		// The validity check has already ruled out an empty list, so the header is added on every
		// valid reply.
		if (contentsInfo.size() > 0)
			arrSearchDataList.add(new ContentsFolderListData(true, mContext.getResources().getString(R.string.library_server_library)));
		
		for (ContentsCategoriesInfo data : contentsInfo) {
			String categoriesPathInfo = data.getCategoryPath(); 
			// A category with a missing or empty path is filed under the no-category label.
			if (categoriesPathInfo == null || categoriesPathInfo.isEmpty())
				categoriesPathInfo = mContext.getResources().getString(R.string.quizbank_no_category);
			List<ContentsInfo> contents = data.getContentsInfo();
			
			// If any category has no items, the empty view is shown and the remaining categories
			// are skipped, but rows already added stay in the list.
			if (contents.size() == 0 || contents.isEmpty()) {
				receivedEmpty();
				return;
			}
			
			for (ContentsInfo content : contents) {
				// The creation time is parsed with the pattern yyyy-MM-ddHH:mm:ssZ, which has no
				// separator between date and hour.
				Date date = DateUtil.stringToDate(content.getCreateDatetime(), "yyyy-MM-ddHH:mm:ssZ");
				int list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(content.getExtension(), content.getType());
				
				// This must run before the title is read, because it may replace the file name
				// with the bookmark name.
				setBookMarkData(content);
			
				String title = content.getFileName();
				
				if(title == null || title.isEmpty() ) {
					title = mContext.getResources().getString(R.string.contents_no_name);
					content.setFileName(title);
				}
				// The same empty categories list is passed for every row built in this call.
				makeSearchListData(list_res_id, content, date, categoriesPathInfo, categories);
			}
		}
		updateAdapter();
	}

	/**
	 * Builds one server row; the name is trimmed, so a name made only of spaces ends up empty
	 * after the no-name check.
	 */
	private void makeSearchListData(int list_res_id, ContentsInfo data, Date date, String categoriesPathInfo, List<ContentCategory> categories)
	{
		arrSearchDataList.add(new ContentsFolderListData(
								 data.getID()
								,data.getType()
								,data.getFileName().trim()
								,data.getExtension()
								,data.getFileSize()
								,date
								,list_res_id
								,data.getBookmarkName()
								,data.getBookmarkUrl()
								,data.getAppsInfo()
								,categoriesPathInfo
								,categories
								,false
								,false
								,data.getImageUrl()
								,data.getFilePath()));
	}

	/**
	 * Counts every row that is not a header. For example, a local header plus three files and a
	 * server header plus two items gives 7 − 2 = 5.
	 */
	public void setSearchResultSize() {
		int searchTitleCount = 0;
		for(int i = 0; i < arrSearchDataList.size(); i++) {
			if(arrSearchDataList.get(i).isSearchTitle() == true)
				searchTitleCount++;
		}
		listSize = arrSearchDataList.size() - searchTitleCount;
	}
	
	/**
	 * Refreshes the adapter and switches to the content view whatever the row count is.
	 */
	private void updateAdapter() {
		mAdapter.notifyDataSetChanged();
		receivedData();
	}
	
	private void deAllocData() {
	
	}
	
	/**
	 * Each of the four view-state methods shows exactly one of spinner, empty view, content or
	 * network error and hides the other three.
	 */
	private void waitResult() {
		deAllocData();
		try {
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void receivedEmpty() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void receivedData() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void receivedError() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
		
		// mResultText is null the first time the menu is built; the visible count comes from the
		// text view added below.
		mResultTextItem = menu.add( mResultText);
		mResultTextItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS);
		mResultTextItem.setVisible( false);
		
		addActionbarTextView();
		
		return true;
		
	}
 	
 	private void addActionbarTextView() {
 		mResultTextView = new TextView(this);
		mResultTextView.setTextColor(0xFF482618);
		mResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		mResultTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		float scale = getResources().getDisplayMetrics().density;		
		// Converts 5 dp to pixels with rounding; at density 2.0 this gives 10.5, which truncates
		// to 10 px.
		mResultTextView.setPadding(0, 0, (int) (5 * scale + 0.5f), 0);
		mResultTextView.setGravity(Gravity.CENTER_VERTICAL);
		mResultTextView.setVisibility(View.VISIBLE);
		mResultTextItem.setActionView(mResultTextView);
		mResultTextItem.setVisible(true);

		// Local results are known before the menu exists, so their count is shown now. Server
		// counts are set when mHandler gets a reply.
		if (mSearchType == LibraryActivity.Library.SEARCH_CONTENTS_LOCAL) {
			setSearchResultSize();
			initActionbarMenu(listSize);
		}
 	}
 	
 	private void initActionbarMenu(int count) {
		mResultTextItem.setVisible( false);
		
		// A count of exactly 1 uses the single-file string. Every other count, 0 included, is
		// formatted into the plural string.
		if (count == 1) {
			mResultText = mContext.getResources().getString(R.string.library_search_result_single_file);
		}
		else {
			mResultText = mContext.getResources().getString(R.string.library_search_result, count);
		}
		
		mResultTextView.setText( mResultText);
		mResultTextItem.setVisible( true);
	}
 	
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRes = true;

		// Back finishes the activity through finishWithoutInitFlag and reports the key as handled.
		// Other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithoutInitFlag();
			break;

		default:
			bRes = super.onKeyDown(keyCode, event);
			break;
		}

		return bRes;
	}
 	
 	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bRes = true;

		switch (item.getItemId()) {
		// The home button behaves like the back key.
		case android.R.id.home:
			finishWithoutInitFlag();
			break;

		default:
			bRes = super.onOptionsItemSelected(item);
			break;
		}

		return bRes;

	}
 	
 	/**
 	 * Converts a file path to the display string used in local result rows.
 	 */
 	public String setPath(String path)
	{
		return LibraryContentsPath.getInstance().getLocalLibraryPathString(path);
	}
 	
	@Override
	public void onClick(View v) {
		// The activity is the click listener for the action bar button set up in makeActionBar.
		// Only a view with id 10000 finishes it, and other clicks are ignored.
		if (v.getId() == 10000)
			finish();
	}
}
