/*
 * Builds multipart uploads of local files and quiz archives and passes them to a
 * ContentsFileManager, or in one path straight to the shared ConnectionManager. setParentHandler
 * must be called first, since it creates the ContentsFileManager that excuteUploadLocalFiles,
 * executeUploadLocalQuiz, the list form of executeUpload and executeUpdateModule use.
 * setCategoryId and setCategoryType supply the category stamped into each library upload. The
 * list-based entry points first run uploadDataValidCheck, which resets the manager's counters and
 * opens its progress dialog. They then queue one upload per file, registering each container's
 * parts with addUploadCountForMultipart before calling startUpload.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.app.AppsUpload;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentCategory;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.AppContentObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.AppUploadObect;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CategoryObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 라이브러리 업로드 담당 매니저
 */
public class LibraryUploadManager {
	private final String TAG = "[LibraryUploadManager]";
	
	public static final int PICTURE = 0;
	public static final int TAKE_PICTURE = 1;
	public static final int AUDIO = 2;
	public static final int VIDEO = 3;
	public static final int TAKE_VIDEO = 4;
	public static final int S_NOTE = 5;
	public static final int APPS = 6;
	public static final int URL = 7;
	public static final int MY_FILES = 8;
	
	
	private Context msContext;
	private int mCategoryId;
	private int mCategoryType;
	/**
	 * Stays null until setParentHandler runs, so the upload methods that use it throw
	 * NullPointerException if called before then.
	 */
	private ContentsFileManager mContentsFileManager = null;
	private Handler mParentHandeler;
	
	public LibraryUploadManager(Context context){
		msContext = context;
	}
	
	
	/**
	 * A new instance replaces any earlier one, so progress and count state held by a previous
	 * manager are not carried over.
	 */
	private void initContentsFileManager(){
		mContentsFileManager = new ContentsFileManager(msContext);
		mContentsFileManager.setParentHandler(mParentHandeler);
	}
	/**
	 * 부모 핸들러 설정 
	 * @param handler 부모 핸들러
	 */
	public void setParentHandler(Handler handler){
		mParentHandeler = handler;
		// The handler is stored before the manager is created so that the new manager receives it
		// rather than a stale or null value.
		initContentsFileManager();
	}
	
	/**
	 * 업로드할 카테고리구분
	 * @param id 카테고리 아이디
	 */
	public void setCategoryId(int id){
		// Read when each upload request is built, not when it is set, so a change affects the next
		// call to excuteUploadLocalFiles.
		mCategoryId = id;
	}
	/**
	 * 업로드할 카태고리 타입 설정
	 * @param type 카테고리 타입
	 */
	public void setCategoryType(int type){
		mCategoryType = type;
	}
	/**
	 * 기기에 있는 파일 업로드 
	 * @param uploadlist 업로드 파일 리스트
	 */
	public void excuteUploadLocalFiles(ArrayList<String> uploadlist){
		// Nothing is uploaded when the list is null or empty, or when the progress dialog cannot
		// be shown.
		if(uploadDataValidCheck(uploadlist)){

			for(String file : uploadlist){
				// The extension is the text after the last dot, so "/sdcard/a/game.apk" gives
				// "apk". A path with no dot gives the whole path, and the case-sensitive match
				// sends "APK" to the plain-file branch.
				String[] filenameArray = file.split("\\.");
				String extension = filenameArray[filenameArray.length-1];
				
				if(extension.equals("apk") || extension.equals("app")){
					PackageManager pm = msContext.getPackageManager();
					// Files that the PackageManager cannot parse as an archive are skipped, with
					// no upload and no count added.
					PackageInfo packageInfo = pm.getPackageArchiveInfo(file,PackageManager.GET_ACTIVITIES);
					if(packageInfo == null){
						continue;
					}

					MultiPartContentContainer multipartContainer = new MultiPartContentContainer();

					int index = file.lastIndexOf("/");
					String fileName = file.substring(index+1);

					final ApplicationInfo appInfo = packageInfo.applicationInfo;
					
		            // Pointing sourceDir and publicSourceDir at the archive lets loadLabel,
		            // loadDescription and loadIcon read resources from the uninstalled file.
		            if (Build.VERSION.SDK_INT >= 8) {
		                appInfo.sourceDir = file;
		                appInfo.publicSourceDir = file;
		            }					
					
					AppUploadObect uploadObject = new AppUploadObect();
					CategoryObject categoryObject = new CategoryObject();
					categoryObject.setCategoryId(mCategoryId);
					categoryObject.setCategoryType(mCategoryType);
					uploadObject.setCategoryObject(categoryObject);
					
					AppContentObject appContentObject = new AppContentObject();
					AppsUpload appsUpload = new AppsUpload();
					CharSequence appLabel = appInfo.loadLabel(msContext.getPackageManager());
					// Label and description both fall back to the file name, and the version falls
					// back to "1.0.0". A label-less "/x/game.apk" is therefore sent as appName
					// "game.apk".
					if(appLabel!=null&&appLabel.length()>0){
						appsUpload.setappName(appLabel.toString());
					}else{
						appsUpload.setappName(fileName);
					}
					String description = (String) appInfo.loadDescription(msContext.getPackageManager());
					if(description != null && !description.isEmpty()){
						appsUpload.setdescription(description);
					}else{
						appsUpload.setdescription(fileName);
					}
					if(packageInfo.versionName==null||packageInfo.versionName.isEmpty()){
						appsUpload.setVersion("1.0.0");
					}else{
						appsUpload.setVersion(packageInfo.versionName);
					}

					
					appContentObject.setAppInfo(appsUpload);
					uploadObject.setAppContentObject(appContentObject);
					Gson gson = new Gson();
					// This JSON is appended as-is to the URL as the jsonString query parameter
					// below; the server gets the category and app metadata only through it.
					String param = gson.toJson(uploadObject);
					
					Drawable d = appInfo.loadIcon(msContext.getPackageManager());
					Bitmap bitmap;
					// Non-bitmap drawables are drawn onto a new ARGB bitmap at their intrinsic
					// size. Each side is clamped to at least 1 because intrinsic sizes can be -1.
					if(d instanceof BitmapDrawable){
						bitmap = ((BitmapDrawable) d).getBitmap();
					}else{
						bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						d.draw(canvas);
					}

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The icon is encoded as JPEG at quality 100. JPEG has no alpha channel, so
					// transparent icon areas do not stay transparent.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] bitmapdata = stream.toByteArray();

					
					Date currentTime_1 = Calendar.getInstance().getTime();
					SimpleDateFormat simpl = new SimpleDateFormat("yyyyMMddHHmmss");
					// The thumbnail name is 14 timestamp digits plus ".jpg", with one-second
					// resolution, so two APKs processed in the same second share a name.
					String thumnailfileName = simpl.format(currentTime_1)+".jpg";
					multipartContainer.AddMultiPartContent("thumbnail", "image/jpeg", "form-data", thumnailfileName, bitmapdata);
					
					String url = RequestURL.getURL(RequestURL.CONTENTS_APP);
					url = url + "?" + "jsonString=" +param;
					multipartContainer.AddMultiPartContent("attachment", "application/octet-stream", "form-data", fileName, file);

					// The container's parts are registered before startUpload so that the
					// manager's totals include this upload.
					mContentsFileManager.addUploadCountForMultipart(multipartContainer.getInfos());
					mContentsFileManager.startUpload(6421, url, multipartContainer);	
				}else{
					ContentCategory contentCategory = new ContentCategory();
					contentCategory.setCategoryId(mCategoryId);
					contentCategory.setCategoryType(mCategoryType);

					MultiPartContentContainer multipartContainer = new MultiPartContentContainer();
					Gson gson = new Gson();
					// The category JSON is nested under the key "category", unlike the APK branch,
					// which sends the whole upload object.
					String jsonData = JsonUtil.getJsonSetObjText("category", gson.toJson(contentCategory));
					String url = RequestURL.getURL(RequestURL.CONTENTS_UPLOAD);
					url = url + "?" + "jsonString=" + jsonData;
					int index = file.lastIndexOf("/");
					String fileName = file.substring(index+1);

					multipartContainer.AddMultiPartContent("attachment", "application/octet-stream", "form-data", fileName, file);
					mContentsFileManager.addUploadCountForMultipart(multipartContainer.getInfos());
					mContentsFileManager.startUpload(6401, url, multipartContainer);	
				}
			}
		}
	}
	
	/**
	 * Builds its URL from QUIZ_CREATE_QUIZ plus requestParam and sends one zip through the shared
	 * ConnectionManager with the caller's listener. It bypasses ContentsFileManager, so it does
	 * not need setParentHandler. Returns -1 when no ConnectionManager exists; otherwise it returns
	 * upload's result cast to int.
	 */
	public int executeUpload(int method , RequestParam requestParam, IOnUploadListener listener,String filekey , String filePath){
		MultiPartContentContainer multipartContainer = new MultiPartContentContainer();
		String url = RequestURL.getURL(RequestURL.QUIZ_CREATE_QUIZ);
		url = RequestParam.makeApiWithParam(url, requestParam);
		
		// lastIndexOf returns -1 when the path has no slash, so substring(0) keeps the whole
		// string as the file name.
		int index = filePath.lastIndexOf("/");
		String fileName = filePath.substring(index+1);
		Log.d(TAG , "executeUpload! fileName : "+fileName);
		// The form field name is the file name itself, so "/x/q.zip" is sent under the field
		// "q.zip".
		multipartContainer.AddMultiPartContent(fileName, "application/x-zip-compressed", "form-data", fileName, filePath);

		ConnectionManager connectionManager = ConnectionManagerFactory.getInstance();
		// Progress starts at 0 bytes, with the total equal to the file length, which File.length
		// reports as 0 for a missing file.
		FileProgressInfo fileProgressInfo = new FileProgressInfo(8200, fileName, 0L,
				new File(filePath).length() ,  fileName);
		if(connectionManager == null){
			return -1;
		}else{
			return (int)ConnectionManagerFactory.getInstance().upload(8200, listener, url, fileProgressInfo, multipartContainer);
		}
	}
	
	/**
	 * The method value serves as both the RequestURL id and the request code passed to
	 * startUpload.
	 */
	public void executeUploadLocalQuiz(int method , RequestParam requestParam,String filePath){
		MultiPartContentContainer multipartContainer = new MultiPartContentContainer();
		String url = RequestURL.getURL(method);
		url = RequestParam.makeApiWithParam(url, requestParam);
		
		int index = filePath.lastIndexOf("/");
		String fileName = filePath.substring(index+1);
		Log.d(TAG , "executeUpload! fileName : "+fileName);
		multipartContainer.AddMultiPartContent(fileName, "application/x-zip-compressed", "form-data", fileName, filePath);
		mContentsFileManager.addUploadCountForMultipart(multipartContainer.getInfos());
		mContentsFileManager.startUpload(method, url, multipartContainer);	
	}
	
	/**
	 * contentId is sent as the categoryId parameter. One RequestParam is shared by every file, and
	 * isNewTypeQuestion selects method 8201 over 8200.
	 */
	public void executeUpload(ArrayList<String> uploadlist , int categoryType, int contentId, boolean isNewTypeQuestion){
		if(uploadDataValidCheck(uploadlist)){
			RequestParam requestParam = new RequestParam();
			requestParam.addParam("categoryType", String.valueOf(categoryType));
			requestParam.addParam("categoryId", String.valueOf(contentId));
			for(String file : uploadlist){
				if(file == null || file.isEmpty()){
					continue;
				}
				if(isNewTypeQuestion){
					executeUploadLocalQuiz(8201, requestParam, file);
				}else{
					executeUploadLocalQuiz(8200, requestParam, file);
				}
				
			}
		}
	
	}
	/**
	 * 업로드 정보 유효성 검사 후 progress 설정
	 * @param uploadlist 업로드 파일 리스트 
	 * @return 업로드 가능 여부
	 */
	private boolean uploadDataValidCheck(ArrayList<String> uploadlist){
		boolean isAvailable = false;
		boolean isDataValid = false;
		
		if(uploadlist != null && uploadlist.size()!=0){
			isDataValid = true;
		}else{
			return isDataValid;
		}
		
		try {
			mContentsFileManager.initUploadCount(0);
			mContentsFileManager.initProgressInfo();
			isAvailable = mContentsFileManager.showProgressDlgforLibrary(false);							
		} catch (Exception e) {
			e.printStackTrace();
			mContentsFileManager.hideProgressDlg();
		}
		if(!isAvailable){
			mContentsFileManager.hideProgressDlg();
			isDataValid = false;
		}else{
			isDataValid = true;
		}
		
		return isDataValid;
	}
	
	/**
	 * param is appended directly to the MODULE_UPDATE URL and also sent as a jsonString part via
	 * startUploadWithPUT. No validity check or count reset runs here, so earlier counts remain in
	 * the manager.
	 */
	public void executeUpdateModule(String param){

		Log.d("requestUpdateCourseModule", "json "+param);

		String strFormat = RequestURL.getURL(RequestURL.MODULE_UPDATE);

		String url = strFormat + param;
		
		MultiPartContentContainer multipartContainer = new MultiPartContentContainer();
		multipartContainer.AddMultiPartContent("jsonString", "application/json", "form-data", param);
		mContentsFileManager.addUploadCountForMultipart(multipartContainer.getInfos());
		mContentsFileManager.startUploadWithPUT(1574, url, multipartContainer);
		
	}
}
