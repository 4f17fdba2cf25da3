package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ExternalAppIntentUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.AddURLDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadOtherListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadOtherItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalQuizFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.BookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CategoryObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CreateBookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tab that picks course contents for upload: server and local folder paths, local files
 * and quizzes, and files or links taken from external apps and pickers.
 */
public class CourseContentsUploadTabFragment extends Fragment implements CourseContentsUploadInterfaceManager.IUploadTabView ,LibraryInterfaceManager.ILocalQuizBankItem,LibraryInterfaceManager.IQuizBank
{
	/**
	 * Chooses whether initServerCategoryList builds the contents tree or the quiz bank tree.
	 */
	private static enum MODE{CONTENTS, QUIZBANK};

	private MODE mode;

	/**
	 * Parallel to name_list in makeUploadContentsOtherListItem: entry i is the icon for name i, so
	 * the order must match and this array must be at least as long as name_list.
	 */
	private int[] icon_list = { 
			R.drawable.attach_images ,
			R.drawable.attach_take_picture , 
			R.drawable.attach_audio,
			R.drawable.attach_video,
			R.drawable.attach_take_video, 	 
			R.drawable.attach_snote_72, 	
			R.drawable.file_icon_apk_default,
			R.drawable.file_icon_html
	};

	private ImageButton mImageButtonServerPath; 
	private View mContentDivider; 
	private LinearLayout mServerContensCategoryLayout;
	private ListView mCourseContentsUploadOtherList;
	private Context mContext;

	private LibraryContentsServerRequest mLibContentsSeverRequest;
	private LibraryQuizBankServerRequest mLibQuizBankServerRequest;
	private CourseContentsUploadInterfaceManager.IUploadListContentView mIUploadListContentView;

	private CourseContentsUploadOtherListAdapter mCourseContentsOtherListAdapter;
	private AdapterView.OnItemClickListener mCourseContentsOtherOnItemClickListener;

	private ArrayList<ContentsFolderListData> mContentsListData;
	private String mLocalFileTargetPath;
	private ImageButton mServerQuizEListCategoryUpperBtn;
	
	private int mSubFolderCount;
	private Handler mHandler;

	private int mMyBoxRootId;					
	private int mPublicBoxRootId;				
	private int mIsFromFragment;

	private ArrayList<ContentsFolderListData> mUploadContentsFile;
	
	private CourseContentsUploadPath mUploadServerPath;

	private void initContentsServerRequest(){
		mLibContentsSeverRequest = new LibraryContentsServerRequest(mContext);
		mLibContentsSeverRequest.setParentHandler(mHandler);
	}

	private void initQuizServerRequest(){
		mLibQuizBankServerRequest = new LibraryQuizBankServerRequest(mContext);
		mLibQuizBankServerRequest.setParentHandler(mHandler);
	}

	private void initServerCategoryList(){
		List<ChildCategoriesInfo> childCategories = new ArrayList<ChildCategoriesInfo>();
		// Entry 0 of quizcategory names My Box and entry 1 names Public Box, so the array needs at
		// least two entries.
		String myBoxCategoryName = mContext.getResources().getStringArray(R.array.quizcategory)[0];

		ChildCategoriesInfo MyBox = new ChildCategoriesInfo();
		MyBox.setCategoryID(mMyBoxRootId);
		// Type 1 is My Box and type 2 is Public Box. Both are roots with parent id 0, and the same
		// type numbers are passed to putCategoryPathsItem below.
		MyBox.setCategoryType(1);
		MyBox.setCategoryName(myBoxCategoryName);
		MyBox.setParentCategoryId(0);
		childCategories.add(MyBox);

		ChildCategoriesInfo PublicBox = new ChildCategoriesInfo();
		String publicBoxCategoryName = mContext.getResources().getStringArray(R.array.quizcategory)[1];	
		PublicBox.setCategoryID(mPublicBoxRootId);
		PublicBox.setCategoryType(2);
		PublicBox.setCategoryName(publicBoxCategoryName);
		PublicBox.setParentCategoryId(0);
		childCategories.add(PublicBox);
		
		String categoryName;
		if(mode == MODE.CONTENTS){
			clearContentsListData();
			makeRootFolderList(childCategories);
			categoryName = mContext.getResources().getText(R.string.course_teacher_tab_contents).toString();
			// The top path entry has no parent. It is added before the two boxes, which name it as
			// their parent.
			putCategoryPathsItem(-1, -1, null, categoryName, 0);
			
			putCategoryPathsItem(0,1,categoryName,myBoxCategoryName,mMyBoxRootId);
			putCategoryPathsItem(0,2,categoryName,publicBoxCategoryName,mPublicBoxRootId);
			mUploadServerPath.setCategoryLayout(mServerContensCategoryLayout);
			mUploadServerPath.setFragmentType(4);
			mUploadServerPath.setServerPathLayout(categoryName);
			// At the root the up button is disabled and select-all is hidden until a folder is
			// opened.
			updateUpperButton(false);
			updateChkBoxAllButton(View.INVISIBLE);
			mImageButtonServerPath.setVisibility(View.VISIBLE);
			mContentDivider.setVisibility(View.VISIBLE);
			updateServerContentsList();
		} else {
			clearQuizList();
			makeQuizRootFolderList(childCategories);
			categoryName = mContext.getResources().getText(R.string.quizbank_tab_action_bar).toString();
			putCategoryPathsItem(-1, -1, null, categoryName, 0);
			
			putCategoryPathsItem(0,1,categoryName,myBoxCategoryName,mMyBoxRootId);
			putCategoryPathsItem(0,2,categoryName,publicBoxCategoryName,mPublicBoxRootId);	
			mUploadServerPath.setServerPathLayout(categoryName);
			// The quiz list opens at the root, where there is nothing above to go up to.
			mServerQuizEListCategoryUpperBtn.setEnabled(false);
			updateQuizEList();
		}
		
		// Runs after either mode has built its path items.
		setPathScrollView();
	}

	private void refreshLocalContentsList(){
		// Unlike the quiz refresh, the target path is stored only after the list has been built.
		updateLocalContentsList(CourseContentsUploadPath.MY_FILES_ROOT_FOLDER);
		mLocalFileTargetPath = CourseContentsUploadPath.MY_FILES_ROOT_FOLDER;
	}

	private void refreshOtherItemList(){
		makeUploadContentsOtherListItem();
		mCourseContentsUploadOtherList.setAdapter(mCourseContentsOtherListAdapter);
		mCourseContentsUploadOtherList.setOnItemClickListener(mCourseContentsOtherOnItemClickListener);
		updateOtherContentsList();
	}

	private void refreshLocalQuizList(){
		// This must be set before updateLocalQuizList, because initLocalQuestionList reads
		// mLocalFileTargetPath. In the other order the quiz list would load the previous path.
		mLocalFileTargetPath = CourseContentsUploadPath.MY_FILES_ROOT_FOLDER;
		updateLocalQuizList(CourseContentsUploadPath.MY_FILES_ROOT_FOLDER);
	}

	public void updateLocalContentsList(String path){
		clearContentsListData();
		List<FileInfo> fileList = LocalContentsFileManager.getInstance().getDetailContentsFileList(path, null);
		mUploadServerPath.setPathLayout(path);
		mUploadContentsFile =  mIUploadListContentView.getUploadContentList();
		// Counts folders and files together, so index is each item's position in
		// mContentsListData. checkUpdateContentsList receives the position of the file just added.
		int index =0;
		if (fileList.size() != 0){
			for(FileInfo file:fileList){
				int list_res_id = R.drawable.file_type_txt;
				int grid_res_id = R.drawable.file_type_txt;
				int type = 1;
				Date currentTime = new Date(file.getFileTime());
				if (file.getFileType() ==  FileInfo.FOLDER){
					// Folders are type 4, apk files type 3 and other files type 1. Apps taken from
					// pickers are also passed on as type 3 and other files as type 1.
					type = 4;
					list_res_id = R.drawable.file_type_folder_cabinet_s;
					grid_res_id = R.drawable.file_type_document_bg_01;
					mContentsListData.add(new ContentsFolderListData(1,file.getFileName(),file.getFilePath(),type,-1,currentTime,null,list_res_id,grid_res_id,R.drawable.file_type_txt,true));
					// Incremented once per folder. This method does not reset it.
					mSubFolderCount++;
					index++;
				} else if (file.getFileType() ==  FileInfo.FILE){
					list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(file.getFileExtenstion(), LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
					grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(file.getFileExtenstion(), LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
					type = 1;
					if (file.getFileExtenstion().equalsIgnoreCase("apk"))
						type = 3;
					// The size is narrowed to int, so a size above 2,147,483,647 bytes wraps
					// around.
					mContentsListData.add(new ContentsFolderListData(1,type,file.getFileName(),file.getFileExtenstion(),file.getFilePath(),(int)file.getFileSize(),null,null,list_res_id,grid_res_id,"","",1,1, false, true));
					checkUpdateContentsList(index);
					index++;	
				}
			}
			updateChkBoxAllButton(checkContentsCount()?View.VISIBLE:View.INVISIBLE);
			updateCheckBoxAll();
			updateLocalContentsList();
		} else {
			updateChkBoxAllButton(View.INVISIBLE);
			receivedEmpty();
		}
	}

	private void updateLocalQuizList(String path){
		clearQuizList();
		mUploadServerPath.setPathLayout(path);
		initLocalQuestionList();
	}

	private void initLocalQuestionList(){
		LocalQuizFileManager.getInstance().getNavigationQuizList(mLocalFileTargetPath, this);
	}

	private void requestBoxCategoryList(int access, int type){
		mLibContentsSeverRequest.requestBoxCategoryList(access, type);
	}

	private void requestContentsList(int categoryId, int categoryType){
		mLibContentsSeverRequest.requestGetContentsListByUpload(categoryId, categoryType, 206, 160);
	}
	
	private void requestQuizBoxCategoryList(int access, int type){
		mLibQuizBankServerRequest.requestBoxCategoryList(access, type);
	}

	private void requestQuizPollList(int categoryId, int categoryType){
		// This call takes the type before the id, the reverse of this method's parameters.
		mLibQuizBankServerRequest.requestQuizPollList(categoryType, categoryId, 0);
	}

	private void startPhotos(){
		Intent galleryIntent = ExternalAppIntentUtil.getGelleryIntent();
		try{
			// If no activity can handle the intent, the error is only logged and no result
			// arrives. The other start methods behave the same way.
			startActivityForResult(galleryIntent, 0);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startTakePicture(){
		Intent intent = ExternalAppIntentUtil.getCameraImageCaptureIntent();
		try{
			startActivityForResult(intent, 1);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startAudio(){
		Intent audioIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("audio/*", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
		try{
			startActivityForResult(audioIntent, 2);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startMovie(){
		Intent videoIntent = ExternalAppIntentUtil.getVideoPlayerIntent();
		try{
			startActivityForResult(videoIntent, 3);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startTakeMovie(){
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		try{
			startActivityForResult(intent, 4);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startSNote(){
		String packageName = "";
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The S Note package name depends on screen density. When it is not installed, a toast is
		// shown instead of starting it.
		if(metrics.densityDpi == 320){
			packageName = "com.samsung.android.snote";
		}else{
			packageName = "com.sec.android.app.snotebook";
		}

		if(isPackageInstalled(packageName)){
			Intent snoteIntent = ExternalAppIntentUtil.getSNoteIntent();
			try{
				startActivityForResult(snoteIntent, 5);
			} catch(ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			ErrorDialog.showGeneralToast(R.string.dialog_error_not_installed_snote);
		}
	}

	private boolean isPackageInstalled(String pkgName) {
		PackageManager pm = mContext.getPackageManager();
		// NameNotFoundException means the package is absent. Any other outcome counts as
		// installed.
		try {
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	private void startURL(){
		Intent AddUrlintent = new Intent(mContext, AddURLDialog.class);
		AddUrlintent.putExtra("URL", "URL");
		try {
			startActivityForResult(AddUrlintent, 7);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}	
	}

	private void startMyApps(){
		Intent myfileIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("application/apk", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
		try{
			startActivityForResult(myfileIntent, 6);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle saveState){
		super.onActivityCreated(saveState);
		Log.d("TAG", "onActivityCreated");
		LocalContentsFileManager.getInstance().setLibraryScreenPresent(false);	
	}

	public void setInterface(CourseContentsUploadInterfaceManager.IUploadListContentView iUploadListContentView){
		mIUploadListContentView = iUploadListContentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK){
			// These codes must match the ones passed to startActivityForResult in the start
			// methods. Those use 0 through 7; code 8 is handled here but not started in this
			// class.
			switch (requestCode) {
			case 0: // photo from gallery
			case 1: // taken picture
			case 3: // video file
			case 4: // taken video
				// Gallery, camera and video results carry a single Uri. It is turned into a
				// one-item local path list of type 1.
				if (data != null){
					ArrayList<String> uploadlist = new ArrayList<String>();
					Uri uri = data.getData();
					String str = LibraryUtils.getInstnace().getLocalFilePathToInnerUri(mContext,uri);
					uploadlist.add(str);
					mIUploadListContentView.updateOthersContentView( uploadlist , 1);
				}
				break;
			case 2: // audio
			case 8:
				if (data != null){
					ArrayList<String> uploadlist = getMyFilesAppsUploadList(requestCode,data);
					if (uploadlist != null && uploadlist.size() > 0)
						mIUploadListContentView.updateOthersContentView( uploadlist , 1);
				}
				break;  
			case 5: // S Note
				if (data != null){
					ArrayList<String> uploadlist = new ArrayList<String>();
					ArrayList <Uri> receivedFiles = (ArrayList)data.getExtras().get("android.intent.extra.STREAM");
					// When no streams come back, a toast is shown instead of updating the list.
					if (receivedFiles != null && receivedFiles.size() > 0){
						String  FileList[] = new String[receivedFiles.size()];	
						for( int j=0; j< receivedFiles.size(); j++ ){	
							FileList[j] = receivedFiles.get(j).getPath();
							uploadlist.add(FileList[j]);
						}
						mIUploadListContentView.updateOthersContentView( uploadlist , 1);
					}else{
						ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.course_detail_no_files));
					}
				}
				break; 
			case 6: // apps
				if (data != null){
					ArrayList<String> uploadlist = getMyFilesAppsUploadList(requestCode,data);
					if (uploadlist != null && uploadlist.size() > 0)
						mIUploadListContentView.updateOthersContentView( uploadlist , 3);
				}
				break;  
			case 7: // URL
				if (data != null){
					CreateBookmarkObject bookmarkObj;
					String url = data.getStringExtra("address");
					String name = data.getStringExtra("name");
					// When mIsFromFragment is 1, the link is sent to the server as a new bookmark.
					// Otherwise it goes into the upload list as type 2.
					if (mIsFromFragment == 1){
						bookmarkObj = makeBookMarkObject(name,url);	
						if (bookmarkObj != null){
							Gson gson = new Gson();
							String jsonString = gson.toJson(bookmarkObj);
							if (jsonString != null){
								mLibContentsSeverRequest.requestCreateBookmark(jsonString, -1);
							}
						}
					} else {
						mIUploadListContentView.updateBookMarkContentView( 1 , url, name, 2, false);
					}
				}
				break;

			default:
				break;
			}
		}
		// Runs for every result, including cancelled ones and codes not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private CreateBookmarkObject makeBookMarkObject(String bookmarkName,String bookmarkUrl){
		CreateBookmarkObject bookmark = new CreateBookmarkObject();
		BookmarkObject bookmarkObj = new BookmarkObject();
		bookmarkObj.setBookmarkName(bookmarkName);
		String url = bookmarkUrl;
		if (url.indexOf("http://") > -1 || url.indexOf("https://") > -1 || url.indexOf("learninghub://") > -1){

		}else {
			url = "http://"+bookmarkUrl;
		}
		bookmarkObj.setBookmarkUrl(url);
		bookmark.setBookmark(bookmarkObj);
		CategoryObject cate = new CategoryObject();
		// Bookmarks created from this tab are always given category type 1.
		cate.setCategoryType(1);
		bookmark.setCategoryObject(cate);
		return bookmark;
	}

	private ArrayList<String> getMyFilesAppsUploadList(int uploadtype,Intent data){
		ArrayList<String> uploadlist = new ArrayList<String>();
		Bundle bundle = data.getExtras();
		if(bundle != null){
			String[] receivedFiles = (String[])bundle.get("FILE");
			if(receivedFiles != null){
				for(int i = 0; i < receivedFiles.length; i++){
					File f = new File(receivedFiles[i].toString());
					// The extension is the text after the last dot of the absolute path.
					// "/sdcard/x/app.apk" gives "apk", while a name with no dot yields the whole
					// path and so never matches "apk".
					String[] filenameArray = f.getAbsolutePath().split("\\.");
					String ext = filenameArray[filenameArray.length-1];
					// Request codes 2 and 8 accept anything but apk files, and code 6 accepts only
					// apk files.
					if (uploadtype == 8 || uploadtype == 2){
						if (ext.equalsIgnoreCase("apk")){	
							String errocode = mContext.getResources().getString(R.string.dialog_error_app_file_is_not_support,f.getAbsolutePath());
							ErrorDialog.showErrorDlg(mContext, errocode);
							// One rejected file drops the whole selection, not just that file. The
							// caller sees null and adds nothing.
							return null;
						}
					} else {
						if (!ext.equalsIgnoreCase("apk")){
							String errocode = f.getAbsolutePath() +" "+ mContext.getResources().getString(R.string.contents_download_apps);
							ErrorDialog.showErrorDlg(mContext, errocode);
							return null;
						}
					}
					uploadlist.add(f.getAbsolutePath());	
				}
			}else{
				// A missing "FILE" extra or a missing bundle also returns null, which callers
				// treat the same as a rejected selection.
				uploadlist = null;
			}
		} else {
			uploadlist = null;
		}
		return uploadlist;
	}

	private void makeUploadContentsOtherListItem(){
		UploadOtherItem item;
		ArrayList<UploadOtherItem> upload_list = new ArrayList<UploadOtherItem>();
		int len = name_list.length;
		for( int i=0; i < len; i++ ){
			item= new UploadOtherItem();

			item.setIcon(icon_list[i]);
			item.setName(getResources().getString(name_list[i]));
			
			upload_list.add(item);
		}

		mCourseContentsOtherListAdapter = new  CourseContentsUploadOtherListAdapter(mContext, R.layout.course_contents_upload_others,upload_list);
	}		
}
