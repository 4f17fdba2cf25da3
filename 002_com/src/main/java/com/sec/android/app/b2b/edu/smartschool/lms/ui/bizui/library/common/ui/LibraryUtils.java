/*
 * Helper routines for the library screens, reached through one lazily created instance. They check
 * packages, map file names to local download locations and delete them, and resolve a content Uri
 * to a path. They also find substring matches, show and hide one shared progress dialog, and open
 * files or APKs in other apps by MIME type. The progress dialog is held in a single field, so show
 * calls reuse it until hideProgressDlg clears it. NativeAppExecute hands the APK MIME type to
 * RuninstallApk, which launches an installed package when possible and otherwise opens the archive
 * with the installer view.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 라이브러리에서 사용하는 유틸 함수 클래스
 */
public class LibraryUtils {
	
	private static LibraryUtils mInstance = null;
	
	/**
	 * Created on the first call and returned on every later one, so the dialog field below is
	 * shared by all callers.
	 */
	public static LibraryUtils getInstnace(){
		
		if(mInstance == null){
			mInstance = new LibraryUtils();
		}
		
		return mInstance;
	}
	
	/**
	 * LearningHub 앱 설치 여부를 판단한다
	 * @param context 컨텍스트
	 * @return ture - 설치되어있다. false - 설치 안되어있다
	 */
	public boolean checkPackage(Context context) { 

		boolean isCheck = false;
		
        PackageManager pm = context.getPackageManager(); 
        List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        
        for (ApplicationInfo app : list) { 
            if ("com.sec.msc.learninghub".equals(app.packageName)) { 
            	isCheck = true;
                break;
            } 
        } 
        
        return isCheck; 
    }
	
	
	/**
	 * 라이브러리 파일 다운로드 파일 삭제
	 * @param fileName 파일이름
	 */
	public void deletefile(String fileName){
		// With type "library" and no folder, this resolves to TOP_PATH/DOWNLOAD_PATH_NAME plus the
		// file name.
		File f = getInstnace().getStrLocalFileLocation(fileName,"library",null);	
		if(f.exists()){
			f.delete();
		}
	}
	
	
	
	/**
	 * 라이브러리 파일 다운로드 파일 삭제
	 * @param type 컨텐츠 형식
	 * @param fileName 파일이름
	 * @param examId 검색할 폴더 이름
	 */
	public void deletefile(String type,String fileName, String examId){
		// type must be "course" (with a non-null examId), "library", "quiz" or "board". Any other
		// value makes getStrLocalFileLocation return null, and exists() then throws.
		File f = getInstnace().getStrLocalFileLocation(fileName,type,examId);
		
		if(f.exists()){
			f.delete();
		}else if(type.equals("library")){
			f = getInstnace().getStrLocalFileLocation(fileName,type,".Temp/");
			if(f.exists()){
				f.delete();
			}
		}
	}
	
	/**
     * 패키지 설치 유무
     * @param context 컨택스트
     * @param pkgName 패키지 이름
     * @return boolean
     */
    public boolean isPackageInstalled(Context context, String pkgName) {
    	boolean rtn = false;
    	
    	try{
    		// getPackageInfo throws NameNotFoundException when the package is absent; that
    		// exception is the only signal used for "not installed".
    		context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
    		rtn = true;
    	}catch(PackageManager.NameNotFoundException ex){
    		rtn = false;
    	}
	    return rtn;
    }
    
    /**
     * @param context 컨택스트
     * @param fileUri 조회할 컨텐츠 Uri
     *
     * @return path
     */
    public String getLocalFilePathToInnerUri(Context context, Uri fileUri) {
    	// Reads the DATA column of the first row. It returns an empty string when the query yields
    	// no cursor or the column is missing. An empty cursor makes getString throw, which the
    	// catch turns into an empty string, and the cursor is closed in every case.
    	String localPath = "";
    	Cursor c = null;
    	
		try {
    		c = context.getContentResolver().query(fileUri,null,null,null,null);
    		
    		if (c != null) {
    			c.moveToNext();
    			int column_index = c.getColumnIndex(MediaStore.Images.Media.DATA);
    			localPath = (column_index > -1) ? c.getString(column_index) : "";
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (c != null) {
    			c.close();
    		}
    	}
		
		return localPath;
    }
    
    
    /**
     * 비교할 text 문자가 시작하는 값(start값)를 배열로 반환
     * @param searchText 비교할 텍스트
     * @param name 비교대상 텍스트
     * @return ArrayList<Integer>
     */
    public ArrayList<Integer> getEqualTextStart(String searchText, String name){
    	// Finds non-overlapping, case-sensitive matches by repeatedly cutting name after each hit.
    	// For "ab" in "xabyab": hit 1 gives start 3 and rest "yab"; hit 1+3=4 gives rest ""; then
    	// no match, so the result is [1, 4].
    	String tempName = null;
    	int start = 0;
    	int length = name.length();
    	
    	ArrayList<Integer> startArray = new ArrayList<Integer>();
    	
    	tempName = name;
    	
    	// Each pass adds exactly one entry before get(i) runs, so get(i) is always the entry just
    	// added. An empty searchText matches at 0 on every pass, yielding name.length() zeros.
    	for(int i=0; i<length;i++){
    		if(tempName.indexOf(searchText) != -1){
    			startArray.add(tempName.indexOf(searchText)+start);
    			start = startArray.get(i) + searchText.length();
    			tempName = tempName.substring(tempName.indexOf(searchText)+searchText.length(), tempName.length());
    		}else{
    			break;
    		}
    	}
    	
    	return startArray;
    }
	
    /**
     * Null whenever no dialog is showing; hideProgressDlg resets it so the next show builds a new
     * dialog with the new context.
     */
    private ProgressDialog dlg = null;
    /**
     * 프로그레스 다이얼로그를 보여준다
     * @param ctx
     * @param iscancelable
     * @param msg
     * @param layoutId
     */
    public void showProgressDlg(Context ctx, boolean iscancelable, String msg, int layoutId) {
		try {
			// The dialog is built only when none exists, so iscancelable and msg from later calls
			// are ignored while one is open.
			if (dlg == null) {
				dlg = new ProgressDialog(ctx,3);
				dlg.setCancelable(iscancelable);
				dlg.setIndeterminate(true);
				if (msg != null) {
					dlg.setMessage(msg);
				}
			}
			dlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A nonzero layoutId replaces the dialog's content after it is shown; 0 keeps the default
		// progress view.
		if (layoutId != 0)
			dlg.setContentView(layoutId);
	}
	
    /**
	 * 다이얼로그를 보여준다
	 * @param ctx 컨텍스트
	 * @param iscancelable 취소가능 여부
	 * @param msg 메시지
	 * @param layoutId 레이아웃 아이디
	 * @param tviewId 텍스트 뷰 아이디
	 */
	public void showProgressDlg(Context ctx, boolean iscancelable, String msg, int layoutId, int tviewId){
		try {
			if (dlg == null) {
				dlg = new ProgressDialog(ctx,3);
				dlg.setCancelable(iscancelable);
				dlg.setIndeterminate(true);
				if (msg != null) {
					dlg.setMessage(msg);
				}
			}
			dlg.show();
			LayoutInflater li = LayoutInflater.from(ctx);
			// The layout is inflated afresh on every call, and msg is placed in the tviewId
			// TextView when it exists. Failures after show() are printed and swallowed.
			View v = li.inflate(layoutId, null);
			if( v != null){
				TextView tview = (TextView)v.findViewById(tviewId);
				if( tview != null) tview.setText(msg);
				dlg.setContentView(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void hideProgressDlg(){
		try {
			if( dlg != null){
				dlg.dismiss();
				dlg = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only when the file exists, parses as an archive, and declares one fixed package name,
	 * compared case-insensitively.
	 */
	private boolean checkSmartSchoolApk(Context activity , String filePath)
	{
		boolean bresult = false;
		Log.d("LibraryUtils" , "filePath : "+filePath);
		File apkFile = new File(filePath);
		if(false == apkFile.exists())
			return bresult;
		
		PackageManager pm =activity.getPackageManager(); 

		PackageInfo packageInfo = 
		pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
		
		if(null != packageInfo)
		{
			if("com.sec.android.app.b2b.edu.smartschool".equalsIgnoreCase(packageInfo.packageName))
			{
				bresult = true;
			}
		}
		return bresult;
	}
	
	public void RuninstallApk(Context ctx , String filePath) {

		if( ctx != null && filePath != null){
			Intent intent = null;
			boolean binstallSmartSchool =false;
			
			binstallSmartSchool =checkSmartSchoolApk(ctx, filePath );
			
			// Archives carrying that fixed package name are neither launched nor installed here.
			if(false == binstallSmartSchool){
				try{
					PackageManager packageManager = ctx.getPackageManager();
					if( packageManager != null){
						PackageInfo info = packageManager.getPackageArchiveInfo(filePath, 0);
						// getLaunchIntentForPackage returns non-null only for an installed package
						// with a launcher entry, so an already installed app is opened instead of
						// reinstalled. An archive that cannot be parsed leaves info null and ends
						// in the catch block.
						intent = packageManager.getLaunchIntentForPackage(info.packageName);
					}
							
					if( intent == null ){
						File apkFile = new File(filePath);
			
						intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					}
					
					ctx.startActivity(intent);
				}catch( Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Names longer than 50 characters are cut to their first 50. mkdir creates one level at a
	 * time, so TOP_PATH's parent must already exist.
	 */
	public void makeFolder(String foldername) {
		
		String subFolderName = foldername;
		
		if(subFolderName.length()>50){
			subFolderName = subFolderName.substring(0,50);
		}
		
		File filedir = new File(LocalLibraryInfo.TOP_PATH + "/"); // 폴더 생성
		if (!filedir.exists()){
			filedir.mkdir();
		}
		
		File dir = new File(LocalLibraryInfo.TOP_PATH + "/" + subFolderName); // 폴더 생성
		if (!dir.exists()){
			dir.mkdir();
		}
	}
	
	/**
	 * Returns null when imageURL is null, when fragmentApi is none of the handled values, or for
	 * "course" with a null folder. For "library", any non-null folder selects the temp folder, not
	 * the folder given.
	 */
	public File getStrLocalFileLocation(String imageURL,String fragmentApi,String serchfolder) {
		File location = null;
		
		if( imageURL != null){
			if(fragmentApi.equals("course") && serchfolder != null){
				if(serchfolder.equals(LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME)){
					// The temp folder name is joined to the file name with no separator added,
					// unlike other folders for "course", which get "/" between them.
					location = new File(LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME+imageURL);
				}else{
					location = new File(LocalLibraryInfo.TOP_PATH+"/"+serchfolder+"/"+imageURL);
				}
			}else if( fragmentApi.equals("library")){
				if( serchfolder != null){
					location = new File(LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME+imageURL); 	
				}else{
					location = new File(LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_PATH_NAME+imageURL);			
				}
			}else if( fragmentApi.equals("quiz") || fragmentApi.equals("board") ){
				location = new File(LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_PATH_NAME+imageURL);
			}		
		}
		
		return location;
	}
	
	public void NativeAppExecute(Context context,File f,String type){

		Intent it = new Intent(Intent.ACTION_VIEW);
		// type must be non-null, because it is lowercased before lookup. A type with no known MIME
		// falls through to the unsupported-file toast.
		String mime = getMimeType(type.toLowerCase());
		

		if(mime != null){
          it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
          it.setAction(Intent.ACTION_VIEW);     
          it.setDataAndType(Uri.fromFile(f), mime);
          
          try{
        	  // APK files go to RuninstallApk instead of this intent, so the installed-app launch
        	  // check applies to them.
        	  if(mime.equals("application/vnd.android.package-archive")){
        		  RuninstallApk(context, f.getAbsolutePath());
        	  }else{
        		  context.startActivity(it);
        	  }
          }catch(ActivityNotFoundException e){
          	e.printStackTrace();
          	Toast.makeText(context, context.getResources().getString(R.string.dialog_error_file_excute_is_not_support), Toast.LENGTH_SHORT).show();
          }
      
      }else{       	  
      	Toast.makeText(context, context.getResources().getString(R.string.dialog_error_file_excute_is_not_support), Toast.LENGTH_SHORT).show();        	  
      }
      	
      }
       
      /**
       * Most extensions go straight to MimeTypeMap, including the explicitly listed office and
       * image types. hwp, snb and spd get fixed strings, while vnt is looked up as txt and amr as
       * mp3. Unknown or null input yields null.
       */
      public String getMimeType(String type){
      String mime=null;
      
      MimeTypeMap mtm = MimeTypeMap.getSingleton();
      
      if( type != null){
     	if(type.equalsIgnoreCase("ppt") || type.equalsIgnoreCase("pptx") || type.equalsIgnoreCase("doc") || type.equalsIgnoreCase("docx") || type.equalsIgnoreCase("pdf") || type.equalsIgnoreCase("bmp") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("png") ){
     		mime = mtm.getMimeTypeFromExtension(type);
     	}else if( type.equalsIgnoreCase("hwp")){
     		mime = "application/x-hwp";
     	}else if( type.equalsIgnoreCase("vnt")){
     		mime = mtm.getMimeTypeFromExtension("txt");
     	}else if( type.equalsIgnoreCase("amr")){
     		mime = mtm.getMimeTypeFromExtension("mp3");
     	}else if( type.equalsIgnoreCase("snb")){
     		mime = "application/snb";
     	}else if( type.equalsIgnoreCase("spd")){
     		mime = "application/spd";
     	}else{
     		mime = mtm.getMimeTypeFromExtension(type);
     	}
      }
      
      return mime;
      }
      
      /**
       * 기본 뷰어로 파일 실행
       * @param context 컨텍스트
       * @param path 파일경로
       * @return 실행 성공 여부
       */
      public boolean executeExternalActivity(Context context, String path){  
    	  Log.d("TAG" ,"executeExternalActivity :");
    	  if(path != null) {
    		  File file = new File(path);

    		  if(file.exists()){
    			  // With no dot, lastIndexOf gives -1, so the whole path becomes the extension,
    			  // normally yielding no MIME type and the format toast.
    			  String ext = path.substring((path.lastIndexOf(".")+1), path.length()).toLowerCase(); 
    			  String mime = getMimeType(ext.toLowerCase());
    			  Intent it = new Intent(Intent.ACTION_VIEW);
    			  Uri path1 = Uri.fromFile(file);

    			  // Returns true only after startActivity succeeds. Every failure branch shows one
    			  // toast and falls through to false.
    			  if(mime != null){
    				  it.setDataAndType(path1, mime);
    				  try{
    					  context.startActivity(it);
    					  return true;
    				  } catch(ActivityNotFoundException e){	
    					  ErrorDialog.showGeneralToast(R.string.library_error_file_format);
    				  }
    			  }else{
    				  ErrorDialog.showGeneralToast(R.string.library_error_file_format);
    			  }
    		  }else{
    			  ErrorDialog.showGeneralToast(R.string.library_error_file_exist);
    		  }
    	  }else{
    		  ErrorDialog.showGeneralToast(R.string.library_error_path_exist);
    	  }

    	  return false;
      }
      /**
       * 카테고리 타입 스트링으로 변환
       * @param categoryType 카테고리 타입
       * @return 카테고리 타입 스트링
       */
      public String castingCategoryType(int categoryType){
    	  // Maps 1 to MYBOX, 2 to PUBLICBOX, 3 to LOCAL and 4 to SDCARD; any other value returns
    	  // null.
    	  String cateforyTypeStr = null;
    	  
    	  if( categoryType == 1){
    		  cateforyTypeStr = "MYBOX";
    	  }else if( categoryType == 2){
    		  cateforyTypeStr ="PUBLICBOX";
    	  }else if( categoryType == 3){
    		  cateforyTypeStr ="LOCAL";
    	  }else if( categoryType == 4){
    		  cateforyTypeStr ="SDCARD";
    	  }
    	  
    	  return cateforyTypeStr ;
      }
      /**
       * 카테고리 타입 인트형으로 변환
       * @param categoryType 카테고리 타입 스트링
       * @return 카테고리 타입 int형
       */
      public int castingCategoryType(String categoryType){
    	  // Matching ignores case, so "sdcard" gives 4; any unmatched string gives the default 1,
    	  // and a null argument throws.
    	  int cateforyTypeInt = 1;
    	  
    	  if( categoryType.equalsIgnoreCase("MYBOX")){
    		  cateforyTypeInt = 1;
    	  }else if( categoryType.equalsIgnoreCase("PUBLICBOX")){
    		  cateforyTypeInt = 2;
    	  }else if( categoryType.equalsIgnoreCase("LOCAL")){
    		  cateforyTypeInt = 3;
    	  }else if( categoryType.equalsIgnoreCase("SDCARD")){
    		  cateforyTypeInt = 4;
    	  }
    	  
    	  return cateforyTypeInt ;
      }
	
}
