package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that map server URLs to files under ROOT_FOLDER on external storage and hand
 * transfers to the shared ConnectionManager.
 */
public class FileManager {
	/**
	 * MsgLog tag name.
	 */
	private static final String TAG = "FileManager";
	public static final String ROOT_FOLDER = "/Samsung School/";
	public static final String TYPE_CACHE = ".CacheComm";
	public static final String TYPE_STUDENT = ".Student/";
	public static final String TYPE_CONTENT_TEMP = ".temp/";
	public static final String TYPE_CONTENT = "";
	public static final String TYPE_CONTENT_THUMBNAIL = ".thumbnail/";
	/**
	 * Global switch read by stopUploadImage. When set, stopping any single id stops every upload.
	 */
	public static boolean isAllStop = false;
	private static List<String> subFolderList = new ArrayList<String>();
	public static final int mThumbnailWidth = 512;
	public static final int mThumbnailHeight = 512;
	/**
	 * Must be set by init or setContext before getImageFromLocal reads small files or
	 * getLocalImgFilePathToInnerUri runs, since both call getContentResolver on it.
	 */
	private static Context mContext;
	public static void setContext(Context c){
		FileManager.mContext = c;
	}
	
	static {
		// Only these folders are created by organizeFolder. Other types rely on their folder
		// existing already.
		subFolderList.add(TYPE_STUDENT);
		subFolderList.add(TYPE_CONTENT_TEMP);
		subFolderList.add(TYPE_CONTENT_THUMBNAIL);
	}
	
	public FileManager(){
		
	}
	
	/**
	 * Call this before saving files, because the location methods only build names and never
	 * create folders.
	 */
	public static void init(Context c) {
		FileManager.mContext = c;
		organizeFolder();
	}
	
	/**
	 * The root is created first because mkdir makes one level only, so the children would fail
	 * without their parent. mkdir results are ignored.
	 */
	private static void organizeFolder(){
		File file = new File(Environment.getExternalStorageDirectory()+ROOT_FOLDER);
		if(!file.exists()){
			file.mkdir();
		}
		for(String child : subFolderList){
			file = new File(Environment.getExternalStorageDirectory()+ROOT_FOLDER+child);
			if(!file.exists()){
				file.mkdir();
			}
		}
	}	
	
	/**
	 * image 저장을 위한 로컬 위치
	 * @param imageURL : 서버에 존재하는 파일 URL<p>
	 * 미리, OrganizeFolder를 사용해 미리 폴더를 생성해 놓아야 함.<br>
	 * 실제 파일 이름을 세팅만 해주는 Method이기 때문에 이 Method를 이용해 실제 파일을 저장하려면<br>
	 * Connection Manager를 이용해야 함!!!<br>
	 * @return File : 파일이 위치할 장소
	 */
	public static File getLocalFileLocation(String imageURL) {
		if(imageURL == null) {
			return null;
		} else {
			return new File(Environment.getExternalStorageDirectory()+ROOT_FOLDER, URLEncoder.encode(imageURL));
		}
	}
	
	/**
	 * image 저장을 위한 로컬 위치
	 * @param type : 만들어질 파일에 대한 성질. 이 Type에 따라서 저장되는 위치가 달라짐.
	 * @param imageURL : 서버에 존재하는 파일 URL<p>
	 * 미리, OrganizeFolder를 사용해 미리 폴더를 생성해 놓아야 함.<br>
	 * 실제 파일 이름을 세팅만 해주는 Method이기 때문에 이 Method를 이용해 실제 파일을 저장하려면<br>
	 * Connection Manager를 이용해야 함!!!<br>
	 * @return File : 파일이 위치할 장소
	 */
	public static File getLocalFileLocation(String type, String imageURL) {
		if(imageURL == null) {
			return null;
		}else {
			File file = null;
			// Student and thumbnail types always use the encoded flat name. type must be non-null,
			// or equalsIgnoreCase throws, and it must end in "/" to act as a folder.
			if(type.equalsIgnoreCase(TYPE_STUDENT) || type.equalsIgnoreCase(TYPE_CONTENT_THUMBNAIL)) {
				file = new File(Environment.getExternalStorageDirectory()+ROOT_FOLDER+type, URLEncoder.encode(imageURL));
			} else {
				File base = new File(Environment.getExternalStorageDirectory()+ROOT_FOLDER+type);
				// Other types keep the URL as a relative path under the type folder. If it
				// resolves outside that folder, for example through "..", the encoded name is used
				// instead.
				file = new File(Environment.getExternalStorageDirectory()+ROOT_FOLDER+type, imageURL);
				if(!isWithin(base, file)) {
					file = new File(Environment.getExternalStorageDirectory()+ROOT_FOLDER+type, URLEncoder.encode(imageURL));
				}
			}
			return file;
		}
	}
	
	public static String getStrLocalFileLocation(String type, String imageURL) {
		if(imageURL == null) {
			return null;
		}else {
			String file = null;
			if(type.equalsIgnoreCase(TYPE_STUDENT) || type.equalsIgnoreCase(TYPE_CONTENT_THUMBNAIL)) {
				// String version of getLocalFileLocation. Type and name are joined with no
				// separator, so type must end in "/", as TYPE_STUDENT and TYPE_CONTENT_THUMBNAIL
				// do.
				file = Environment.getExternalStorageDirectory()+ROOT_FOLDER+type+URLEncoder.encode(imageURL);
			} else {
				file = Environment.getExternalStorageDirectory()+ROOT_FOLDER+type+imageURL;
				// The containment check here uses ROOT_FOLDER as its base, which is wider than the
				// type folder that getLocalFileLocation checks against.
				File base = new File(Environment.getExternalStorageDirectory()+ROOT_FOLDER);
				if(!isWithin(base, new File(file))) {
					file = Environment.getExternalStorageDirectory()+ROOT_FOLDER+type+URLEncoder.encode(imageURL);
				}
			}
			return file;
		}
	}
	
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Canonical paths resolve ".." and symlinks. The trailing separator stops a sibling
			// that shares the prefix from matching: base "/a/b" does not accept "/a/bc/x". An
			// IOException counts as outside.
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * getImageFromLocal
	 * 파일 객체를 BitmapDrawable 객체에 BitmapFactory를 이용해 thumnail 크기로 옮기는 메소드
	 * @param File file
	 * @return BitmapDrawable
	 */
	public static BitmapDrawable getImageFromLocal(File file) {
		if(file == null) {
			return null;
		} else{
			BitmapDrawable image = null;
			try {
				// Files over 2048 bytes are decoded with subsampling toward 512x512. Smaller files
				// go through MediaStore at full size, which needs mContext.
				if (file.length() > 2048) {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// This first pass only fills outWidth and outHeight, without allocating
					// pixels.
					options.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			        int reqWidth = mThumbnailWidth;
			        int reqHeight = mThumbnailHeight;
			        
			        options.inSampleSize = calculateInSampleSize(options, 
			        		reqWidth, 
			        		reqHeight);
			        
			        options.inJustDecodeBounds = false;
			        
			        Bitmap resized = BitmapFactory.decodeFile(file.getAbsolutePath(), 
			        		options);
			        
			        image = new BitmapDrawable(resized);
				}else{
					Uri selectedImage = Uri.fromFile(file);
					image = new BitmapDrawable(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImage));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return image;
		}
	}
	
	/**
	 * The factor comes from the shorter side. A 2048x1536 image gives round(1536/512) = 3, and one
	 * within 512 on both sides keeps 1. The decoder may round the factor down to a power of two.
	 */
	public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }

	    return inSampleSize;
	}
	
	public static void startDownloadImage(IOnDownloadListener onDownloadListener, String imageURL, File file) {
		startDownloadImage(onDownloadListener, imageURL, file, null);
	}
	/**
	 * Image 다운로드를 위한 Method
	 * Interface에서 따로 Resource id를 얻어와서 Download id 식별을 하기 때문에<br> 
	 * onDownloadListener Interface를 이행하는 class가 필수 요소이다.
	 * @param onDownloadListener Interface 이행 class, imageURL 다운로드를 위한 파일 주소(서버), File 다운로드가 된 파일이 저장될 Local 주소
	 */
	public static void startDownloadImage(IOnDownloadListener onDownloadListener, String imageURL, File file, Object configs) {
		// The listener's hashCode serves as the pid, so stopDownloadImage(listener) can cancel
		// only while that hashCode stays the same. A null listener makes the call do nothing.
		if(onDownloadListener != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);	
				if(fos == null){
					MsgLog.d("[ConnMgr v0.9.1]" + TAG, "can't create file at local storage.("+file.getAbsolutePath()+")");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start id = "+onDownloadListener.hashCode());
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start download images = "+imageURL);
			
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if(connManager != null) {
				long requestId = connManager.download(onDownloadListener.hashCode(), onDownloadListener, imageURL, fos, configs, null);
				// A negative id means the request was not queued. It is only logged.
				if(requestId < 0){
					MsgLog.d("[ConnMgr v0.9.1]" + TAG, "requestId is "+requestId);
				}
			}
		}
	}
	
	/**
	 * Image 다운로드를 위한 Method
	 * Interface에서 따로 Resource id를 얻어와서 Download id 식별을 하기 때문에<br> 
	 * onDownloadListener Interface를 이행하는 class가 필수 요소이다.
	 * @param onDownloadListener Interface 이행 class, imageURL 다운로드를 위한 파일 주소(서버), filePath 다운로드가 된 파일이 저장될 Local 경로
	 */
	public static void startDownloadImageByDL(IOnDownloadListener onDownloadListener, String imageURL, String filePath, Object configs) {
		// The ByDL variants pass a null stream and give the target path instead.
		if(onDownloadListener != null) {
			
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start id = "+onDownloadListener.hashCode());
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start download images = "+imageURL);
			
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if(connManager != null) {
				connManager.download(onDownloadListener.hashCode(), onDownloadListener, imageURL, null, configs, filePath);
			}
		}
	}
	
	/**
	 * Failures to open the file become NetException code -4 for FileNotFoundException and -10 for
	 * anything else. An exception from download() is also reported as -4.
	 */
	public static void startDownloadContents(IOnDownloadListener onDownloadListener, String imageURL, File file)throws NetException {
		if(onDownloadListener != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);	
			} catch (FileNotFoundException e) {
				NetException ee = new NetException(0, -4, null, null);
				throw ee;
			} catch (Exception e) {
				NetException ee = new NetException(0, -10, null, null);
				throw ee;
			}
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start id = "+onDownloadListener.hashCode());
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start download images = "+imageURL);
			
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if(connManager != null) {
				try{
					connManager.download(onDownloadListener.hashCode(), onDownloadListener, imageURL, fos, null, null);
				}catch(Exception e){
					NetException ee = new NetException(0, -4, null, null);
					throw ee;
				}
			}
		}
	}
	
	/**
	 * tag must be a FileProgressInfo, otherwise the cast throws uncaught. A current size above
	 * zero opens the file in append mode so the download resumes.
	 */
	public static void startDownloadContents(IOnDownloadListener onDownloadListener, String imageURL, File file, Object tag)throws NetException {
		if(onDownloadListener != null) {
			FileOutputStream fos = null;
			try {
				FileProgressInfo fileInfo = (FileProgressInfo)tag;
				// 이미 받은 부분이 있으면 이어서 쓴다
				if(fileInfo.getCurrentSize() > 0){
					fos = new FileOutputStream(file, true);	
				}else{
					fos = new FileOutputStream(file);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start id = "+onDownloadListener.hashCode());
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start download images = "+imageURL);
			
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if(connManager != null) {
				try{
					connManager.download(onDownloadListener.hashCode(), onDownloadListener, imageURL, fos, tag, null);
				}catch(Exception e){

				}
			}
		}
	}
	
	public static void startDownloadContentsByDL(IOnDownloadListener onDownloadListener, String imageURL, String fileName, Object tag){
		if(onDownloadListener != null) {
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "begin startDownloadContentsByDL");
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start id = "+onDownloadListener.hashCode());
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start download images = "+imageURL);
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "localPath = "+fileName);
			
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if(connManager == null) {
				MsgLog.e("[ConnMgr v0.9.1]" + TAG, "Conneciton Manager is null");
			} else {
				connManager.download(onDownloadListener.hashCode(), onDownloadListener, imageURL, null, tag, fileName);
			}
		}
	}
	
	/**
	 * 대량의 파일을 다운로드 받기 위한 Method
	 */
	public static boolean startDownloadContents(String imageURL, OutputStream os, int pid) {
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if(connManager == null) {
			return false;
		}else {
			return connManager.download(imageURL, os, pid);
		}
	}
	/**
	 * 다운로드 Queue에 들어간 것을 지우기 위한 Method, queue에 들어가면 참조 id를 얻게되는데
	 * id는 stopDownload할때 중요하다. 주의!! (multi download)
	 * @param onDownloadListener
	 */
	public static void stopDownloadImage(IOnDownloadListener onDownloadListener) {
		if(onDownloadListener != null) {
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "stop id = "+onDownloadListener.hashCode());
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			
			if(connManager != null) {
				connManager.stopDownloadByPid(onDownloadListener.hashCode());
			}
		}
	}

	/**
	 * 다운로드 Queue에 들어간 것을 지우기 위한 Method, queue에 들어가면 참조 id를 얻게되는데
	 * id는 stopDownload할때 중요하다. 주의!! (컨텐츠 multi download)
	 * @param pid
	 */
	public static void stopDownloadContent(int pid) {
		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "stop private id = "+pid);
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if(connManager != null) {
			connManager.stopDownloadByPid(pid);
		}
	}

	/**
	 * 다운로드 Queue에 들어간 것을 지우기 위한 Method, queue에 들어가면 참조 id를 얻게되는데
	 * id는 stopDownload할때 중요하다. 주의!! (컨텐츠 multi download)
	 * @param rid
	 * @return
	 */
	public static boolean stopDownloadContentByRequestId(int rid) {
		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "stop request id = "+rid);
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if(connManager == null) {
			return false;
		}else {
			return connManager.stopDownload(rid);
		}
	}
	
	/**
	 * 다운로드 Queue에 들어간 것을 모두 지우기 위한 Method (멀티 다운로드)
	 */
	public static void stopDownloadAllContent() {
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if(connManager != null) {
			connManager.stopDownloadAll(null);
		}
	}

	/**
	 * privateID로 Image 다운로드를 시작하는 Method
	 * 서버 주소 중 "smartschool-web" 부터의 경로만 사용한다.
	 */
	public static void startDownloadImage(int privateID, IOnDownloadListener onDownloadListener, String imageURL, File file) {
		if(onDownloadListener != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start id = "+onDownloadListener.hashCode());
			
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if(connManager != null) {
				connManager.download(privateID, onDownloadListener, imageURL.substring(
						imageURL.indexOf("smartschool-web")) , fos, null, null);
			}
		}
	}

	/**
	 * 다운로드 Queue에 들어간 것을 지우기 위한 Method, queue에 들어가면 참조 id를 얻게되는데
	 * id는 stopDownload할때 중요하다. 주의!!
	 * @param privateID
	 */
	public static void stopDownloadImage(int privateID) {
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if(connManager != null) {
			connManager.stopDownloadByPid(privateID);
		}
	}

	/**
	 * String (파일경로) 를 URL에 Upload할때...<br/>
	 */
	public static void startUploadImage(int privateID, IOnUploadListener onUploadListener, String URL, String fileURL) {
		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "startUploadImage with String");
		if(onUploadListener == null) {
			MsgLog.e("[ConnMgr v0.9.1]" + TAG, "onUploadListener is null ");
		}else {
			File file = new File(URL);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "start id = "+onUploadListener.hashCode());
			
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if(connManager != null) {
				connManager.upload(privateID, onUploadListener, fileURL , fis, null, MethodType.POST);
				try {
					if(fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Object 를 URL에 Upload할때...<br/>
	 */
	public static void startUploadImage(int privateID, IOnUploadListener onUploadListener, String URL, Object fileURL) {
		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "startUploadImage with Object");
		requestUploadContentWithType(privateID, onUploadListener, URL, fileURL, MethodType.POST);
	}
	
	public static void requestUploadContentWithType(int privateID, IOnUploadListener onUploadListener, String URL, Object data, MethodType method) {
		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "requestUploadContentWithType with Object");
		if(onUploadListener == null) {
			MsgLog.e("[ConnMgr v0.9.1]" + TAG, "onUploadListener is null ");
		}else {
			// Upload progress starts at 0 of 0, tagged with privateID and no file name.
			FileProgressInfo fileInfo = new FileProgressInfo(privateID, null, 0, 0, null);
			
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if(connManager == null){
				MsgLog.e("[ConnMgr v0.9.1]" + TAG, "connManager is null.");
			}else{
				connManager.upload(privateID, onUploadListener, URL
					, fileInfo, data, method);
			}
		}
	}
	
	/**
	 * 업로드를 멈추기 위한 Method. isAllStop이면 모든 업로드를 멈춘다.
	 * @param privateID
	 */
	public static void stopUploadImage(int privateID) {
		
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if(connManager != null) {
			if(isAllStop) {
				connManager.stopAllUpload();
			}else {
				connManager.stopUploadByPid(privateID);
			}
		}
	}
	
	/**
	 * getLocalImgFilePathToInnerUri<br>
	 * 외부 사진 저장장치에서 이미지 inner uri 가져와서 local path 가져오는 Method <br>
	 */
	public static String  getLocalImgFilePathToInnerUri(Uri innerUri) {
		String localPath = "";
		try {	
			ContentResolver contentResolver = mContext.getContentResolver();
			Cursor c = contentResolver.query(innerUri, null, null, null, null);
			// Reads only the first row. If there is no row or no DATA column, the exception is
			// printed and "" is returned.
			c.moveToNext();
			localPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
		}catch(Exception e) {
			e.printStackTrace();
		}
		return localPath;
	}

	/**
	 * getLatestImgFileAbsolutePath<br>
	 * "DCIM/Camera" 경로에서 사진의 경로를 가져오는 메소드<br>
	 */
	public static String getLatestImgFileAbsolutePath() {
		String absolutePath = null;
		File file = null;
		String state = Environment.getExternalStorageState();
		if ( state.equals (Environment.MEDIA_MOUNTED)) {
			// Returns whichever entry listFiles yields first. The result is null when storage is
			// not mounted or the folder is absent.
			file = new File (Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DCIM+"/Camera");
			// file이 디렉토리일경우에만 접근 
			if(file.isDirectory()) {
				File[] listFiles = file.listFiles();
				if(listFiles != null && listFiles.length > 0) {
					absolutePath = listFiles[0].getAbsolutePath();
				}
			}
		}
		
		return absolutePath;
	}
	
	/**
	 * 목록(ListView) 항목 다운로드를 위한 Interface 
	 */
	public interface IOnDownLaodListenerForListView extends IOnDownloadListener {
		//목록 위치를 설정하기 위한 Interface
		public abstract void setPostion(int pos);
	}
}
