/*
 * Lists local storage folders and files into shared FileInfo lists, builds a numbered folder tree
 * in the background, and copies, moves, renames, deletes, creates and searches files. One shared
 * instance holds the state. The listing methods clear mFileList, refill it, and return that same
 * list, so a list a caller got earlier changes when another listing runs. Tree building starts in
 * getNavigationtotalFileList. BackgroundWork resets a folder ID counter, walks the tree on a
 * worker thread, then calls the caller's interface back on the UI thread. copyFile reports
 * progress through IFileStatus and stops between chunks once COPY_PROGRESS_STATUS is false.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class LocalContentsFileManager extends LibraryContentsManager{

	private static LocalContentsFileManager mInstance			= null;
	/**
	 * Folder ID counters used by updatefolderInfo: category 3 takes msdCardID and any other
	 * category takes mExsdCardID. They are static, so every caller shares them. The init methods
	 * reset them to 1, and the pre-increment means the first ID handed out after a reset is 2.
	 */
	private static int msdCardID 								= 1;
	private static int mExsdCardID								= 1;
	
	private static String TAG 									= "LocalContentsFileManager";
	
	/**
	 * Copy-on-write list, because BackgroundWork appends to it on a worker thread while the UI
	 * thread may read it; its iterators walk a snapshot and do not throw
	 * ConcurrentModificationException.
	 */
	private List<FileInfo> mFileList 							= null;
	private List<String> mCutFolderList							= null;
	private List<FileInfo> mSearchResultFileList				= null;
	
	/**
	 * Cancel flag read by copyFile before each chunk is written; it must be set to true before a
	 * copy starts, otherwise the first chunk aborts the copy.
	 */
	public boolean COPY_PROGRESS_STATUS							= false;
	/**
	 * Byte total that getTotalFilePath only ever adds to, so the caller must zero it before a new
	 * measurement.
	 */
	public long total 											= 0;
	
	/**
	 * When true, getDirectoryList at the top path keeps only the external storage and USB drive
	 * entries.
	 */
	private boolean isLibraryScreenPresent						= false; 
	/**
	 * mPath, mParentId, mCategoryType and mICategoryTime are the inputs BackgroundWork reads; it
	 * ignores the strings passed to execute.
	 */
	private String mPath										= "";
	private int mParentId										= 0;
	private int mCategoryType									= 0;
	
	private LibraryContentsInterfaceManager.ICategoryContents mICategoryTime	= null;
	
	// for Standalone
	List<String> mImsSendExtentsDataList 						= null;
	
	public boolean isLibraryScreenPresent() {
		return isLibraryScreenPresent;
	}

	public void setLibraryScreenPresent(boolean isLibraryScreenPresent) {
		this.isLibraryScreenPresent = isLibraryScreenPresent;
	}

	/*
	 * singleton makes
	 */
	public static LocalContentsFileManager getInstance(){
		// Created on the first call; every later call returns the same object, and with it the
		// same lists and counters.
		if(mInstance == null){
			mInstance = new LocalContentsFileManager();
		}
		return mInstance;
	}
	
	private LocalContentsFileManager(){
		mSearchResultFileList = new ArrayList<FileInfo>();
		
		mFileList = new CopyOnWriteArrayList<FileInfo>();
		mCutFolderList = new ArrayList<String>();
	}

	/*
	 * navigation
	 */
	public void getNavigationtotalFileList(String path, int parentId, int categoryType, LibraryContentsInterfaceManager.ICategoryContents iCategoryTime)
	{
		// These fields must be set before the task starts, because doInBackground and
		// onPostExecute read them rather than the execute arguments.
		this.mPath = path;
		this.mParentId	= parentId;
		this.mCategoryType = categoryType;
		this.mICategoryTime = iCategoryTime;
		
		// From API 11 the task goes on the thread pool executor, so it does not wait behind other
		// AsyncTasks on the default serial executor.
		if(Build.VERSION.SDK_INT >= 11)
			new BackgroundWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalLibraryInfo.TOP_PATH,""+parentId,""+categoryType);
		else
			new BackgroundWork().execute(LocalLibraryInfo.TOP_PATH,""+parentId,""+categoryType);
	}

	/*
	 * <getNavigationCategoryList>
	 * @return List<FileInfo>
	 */
	public List<FileInfo> getNavigationCategoryList()
	{
		// Returns the live list that BackgroundWork fills; it is only complete once the
		// getParentCategoryContents callback has run.
		return mFileList;
	}
	
	/*
	 * <getNavigationFileList>
	 * @param path
	 * @return
	 */
	public List<FileInfo> getNavigationFileList(String path)
	{
		// Cleared first so that the result holds only the subfolders of this path.
		mFileList.clear();
		getDirectoryList(path);
		return mFileList;
	}
	
	/**
	 * Folders are added first and then files, so the returned list puts directories ahead of
	 * files.
	 */
	public List<FileInfo> getDetailContentsFileList(String path, List<String> imsSendExtentsDataList)
	{
		// Kept in a field because checkImsSendContents reads it while getImsSendFileList runs.
		mImsSendExtentsDataList = imsSendExtentsDataList;
		
		mFileList.clear();
		getDirectoryList(path);
		
		if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTETNS_EXTENSION)
			getImsSendFileList(path);
		else
			getFileList(path);
		return mFileList;
	}
	
	public void initsdCardID()
	{
		msdCardID =1;
	}
	
	public void initExsdCardID()
	{
		mExsdCardID =1;
	}
	
	public int getsdCardID()
	{
		return msdCardID;
	}
	
	public int getExsdCardID()
	{
		return mExsdCardID;
	}
	public void setsdCardID(int sdCardID)
	{
		msdCardID = sdCardID;
	}
	
	public void setExsdCardID(int exsdCardID)
	{
		mExsdCardID = exsdCardID;
	}
	
	/*
	 * <getTotalDirectoryList>
	 * @param path
	 * @param parentId
	 */
	private void getTotalDirectoryList(String path, int parentId, int categoryType)	
	{
		// Depth-first walk. All non-hidden subfolders of a level are recorded under parentId
		// before any of them is descended into, so getID can find each child's new ID by path.
		// Example for category 3 after a reset: root children A and B get IDs 2 and 3, then A's
		// children get 4 onward with parent 2. Any exception stops the walk at that level and is
		// only printed.
		try
		{
			File file = new File(path);
			if(file.exists())
			{
				File[] list = getDirectoryWithContents(file, categoryType);
				if(list != null)
				{
					int length = list.length;
					
					updatefolderInfo(list, parentId, categoryType);
					
					for(int i=0; i < length; i++)
					{
						/*
						 * 숨겨진 폴더는 보이지 않는다.
						 */
						if(list[i].isDirectory() && (list[i].getName().charAt(0) != '.'))
									getTotalDirectoryList(list[i].getPath(),getID(list[i].getPath()), categoryType);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 * 최상위 경로에서는 비어있지 않은 디렉토리만 남긴다.
	 * category 4인 경우 외부 스토리지와 USB 드라이브만 남긴다.
	 */
	private File[] getDirectoryWithContents(File file, int category)
	{
		// fileFilter keeps directories only, so every entry returned, filtered or not, is a
		// folder.
		File[] list =
				file.listFiles(fileFilter);
	
		List<File> result = new LinkedList<File>();
		
		// The test reads the listed folder's own path, so only a top path itself is filtered.
		if(list != null && (file.getPath().equals(new File(LocalLibraryInfo.VIRTUAL_TOP_PATH).getPath()) || file.getPath().equals("/mnt")) )
		{
			int length = list.length;
			for(int i =0 ; i < length; i++)
			{
				File item = list[i];
			
				if(category == 4)
				{
				
					if((item.getName().equalsIgnoreCase(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME) || item.getName().contains("UsbDrive")) && item.length() > 0)
						result.add(item);
				}
				else
				{
					if(item.length() > 0)
						result.add(item);
				}
			}
			
			// Copies the kept entries back into an array, so callers get the same type whether or
			// not the filter ran.
			list = new File[result.size()];
			
			for(int i = 0 ; i <result.size(); i++)
			list[i] = result.get(i);
		}
		
		return list;
	}
	
	/*
	 * <getID>
	 * @param filePath
	 * @return
	 */
	private int getID(String filePath)
	{
		// Linear scan that returns the ID of the first mFileList entry with this exact path, or -1
		// if none matches.
		int fileId = -1;
		
		for(int i =0; i < mFileList.size(); i++)
		{
			if(mFileList.get(i).getFilePath().equals(filePath))
			{
				fileId = mFileList.get(i).getFileId();
				break;
			}
		}
				
		return fileId;
	}
	
	/*
	 * <updatefolderInfo>
	 * @param file
	 */
	private void updatefolderInfo(File[] file, int parentId, int categoryType)
	{
		// A parent ID of -1 comes from a failed getID lookup; in that case the children are not
		// recorded.
		if(parentId != -1)
		{
			for(int i = 0 ; i < file.length; i++)
			{
				/*
				 * 숨겨진 폴더는 보이지 않는다.
				 */
				if(file[i].getName().charAt(0) != '.')
				{
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(file[i].getName());
					fileInfo.setFileExtenstion(getExtension(file[i].getName()));
					fileInfo.setFileTime(file[i].lastModified());
					fileInfo.setFilePath(file[i].getPath());
					fileInfo.setFileSize(file[i].length());
					fileInfo.setFileType(FileInfo.FOLDER);
					fileInfo.setFileParentId(parentId);
	
					// The counter is chosen by category, so the trees for category 3 and for other
					// categories are numbered separately.
					if(categoryType ==3)
					{
						fileInfo.setFileId(++msdCardID);
					}
					else
					{
						fileInfo.setFileId(++mExsdCardID);
					}
	
					mFileList.add(fileInfo);
				}
			}
		}
	}
	
	/*
	 * <getDirectoryList>
	 * 파라미터로 전달된 경로에 위치한 디렉토리명을 파일정보 저장 리스트에 추가합니다.
	 * @param path
	 */
	private void getDirectoryList(String path)
	{
		// Adds only subfolders of path to mFileList; plain files are skipped here and are added by
		// getFileList or getImsSendFileList.
		File dir = new File(path);
		File[] dir_list;
		int i,length = 0;
		
		/*
		 * 최상위 디렉토리를 호출한경우에는 외부/내부 스토리지 항목만 표시되도록 함.
		 */
		if((path.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH) || path.equals("/mnt")) && isLibraryScreenPresent && !LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS)
		{
			dir_list = getDirectoryWithContents(dir,4);

		}
		else
		{
			dir_list = dir.listFiles();
		}
		
		if(dir_list != null)
			length = dir_list.length;

		for(i = 0;i < length;i++)
		{
			File file = dir_list[i];
			
			// Entries whose File.length() is 0 are left out.
			if(file.length() > 0)
			{
				/*
				 * 숨겨진 폴더는 보이지 않는다.
				 */
				if(file.getName().charAt(0) != '.')
				{
					if(file.isDirectory())
					{
						FileInfo fileInfo = new FileInfo();
						fileInfo.setFileName(file.getName());
						fileInfo.setFileExtenstion(getExtension(file.getName()));
						fileInfo.setFileTime(file.lastModified());
						fileInfo.setFilePath(file.getPath());
						fileInfo.setFileSize(file.length());
						fileInfo.setFileType(FileInfo.FOLDER);
						
						// Unlike updatefolderInfo, no file ID or parent ID is set on these
						// entries.
						mFileList.add(fileInfo);
					}
				}
			}
		}
	}
	
	/*
	 * for Stand Alone
	 * checkImsSendContents():
	 */
	private int checkImsSendContents(String fileExtents)
	{
		// Returns 1 if any configured extension matches ignoring case, else 0. The list must have
		// been set by getDetailContentsFileList; a null list throws NullPointerException.
		int checkResult = 0;
		
		for (String  extents: mImsSendExtentsDataList) {
			
			if(extents.equalsIgnoreCase(fileExtents))
				checkResult = 1;
         }

		return checkResult;
	}
	
	/*
	 * <getFileList>
	 * 파라미터로 전달된 경로에 위치한 파일정보를 정보 저장 리스트에 추가합니다.
	 * @param path
	 */
	private void getFileList(String path)
	{
		// Adds every plain file in path with no extension filter and no hidden-name check, so dot
		// files are included.
		File dir = new File(path);		
		File[] dir_list;
		int i,length = 0;
		
		dir_list = dir.listFiles();

		if(dir_list != null) length = dir_list.length;

		for(i = 0;i < length;i++)
		{
			File file = dir_list[i];			
			if( file.isFile() )
			{
				FileInfo fileInfo = new FileInfo(); 
				fileInfo.setFileName(file.getName());
				fileInfo.setFileExtenstion(getExtension(file.getName()));
				fileInfo.setFileTime(file.lastModified());
				fileInfo.setFilePath(file.getPath());
				fileInfo.setFileSize(file.length());
				fileInfo.setFileType(FileInfo.FILE);
				
				mFileList.add(fileInfo);
			}
		}
	}
	
	/*
	 * for Stand Alone
	 * getImsSendFileList()
	 */
	private void getImsSendFileList(String path)
	{
		// Same as getFileList, but a file is kept only when checkImsSendContents accepts its
		// extension.
		File dir = new File(path);		
		File[] dir_list;
		int i,length = 0;
		
		dir_list = dir.listFiles();

		if(dir_list != null) length = dir_list.length;

		for(i = 0;i < length;i++)
		{
			File file = dir_list[i];			
			if( file.isFile() )
			{
				FileInfo fileInfo = new FileInfo(); 
				String extenstion = getExtension(file.getName());
				if(checkImsSendContents(extenstion) == 1)
				{
					fileInfo.setFileExtenstion(extenstion);
					fileInfo.setFileName(file.getName());
					fileInfo.setFileTime(file.lastModified());
					fileInfo.setFilePath(file.getPath());
					fileInfo.setFileSize(file.length());
					fileInfo.setFileType(FileInfo.FILE);
					
					mFileList.add(fileInfo);
				}
			}
		}
	}
	
	/*
	 * deleteFile()
	 * 파라미터로 전달된 경로에 위치한 파일(디렉토리)를 삭제한다.
	 * @param source
	 */
	public int deleteFile(String source, LibraryContentsInterfaceManager.IFileStatus iFileprogress){
		
		// Deletes depth-first: the children of a directory go before the directory itself, because
		// File.delete removes only empty directories.
		File[] list;
		File delete_file = new File(source);
		
		if(delete_file.isDirectory())
		{
			list = delete_file.listFiles();
			for(File f : list)
			{
				deleteFile(f.getPath(), iFileprogress);
			}
		}
		delete_file.delete();
		
		return 0;
	}

	/*
	 * <cutFile>
	 * 파라미터로 전달된 oldFilepath의 newFilepath로 오려 붙여넣기를 진행한다.
	 * @param newFilepath
	 * @param oldFilepath
	 * @return
	 */
	public boolean cutFile(String oldFilepath,String newFilepath, LibraryContentsInterfaceManager.IFileStatus fileStatus, List<String> cutFolderList, boolean overwrite)
	{
		// Cleared so that only the folders of this move are appended to the caller's
		// cutFolderList, which is itself not cleared.
		mCutFolderList.clear();
		
		File oldFile = new File(oldFilepath);
		fileStatus.updateFileEditStatus(oldFile.getName(), 0, 1, 0);
		
		File newfile = new File(newFilepath + "/" + oldFile.getName());
		fileStatus.updateFileEditStatus(oldFile.getName(), 0, 1, 1);
		
		// renameTo moves the entry and returns false on failure. After a failed move, newfile is
		// usually not a directory, so no folder paths are collected.
		boolean result = oldFile.renameTo(newfile);
		
		if(newfile.isDirectory())
		{
			 /*
			  * 숨겨진 폴더는 보이지 않는다.
			  */
			if(newfile.getName().charAt(0) != '.')
			{
				getCutFolderList(newfile.getPath());
			}
		}

		for (String folderPath : mCutFolderList) 
		{
			cutFolderList.add(folderPath);
		}
		
		return result;
	}
	
	/*
	 * <getCutFolderList>
	 * 잘라낸 폴더와 그 하위 폴더의 경로를 리스트에 담는다.
	 * @param newFilePath
	 */
	private void getCutFolderList(String newFilePath)
	{
		// Records this folder first and then recurses into its non-hidden subfolders, giving a
		// pre-order list. A path that cannot be listed adds nothing.
		File file = new File(newFilePath);
		File[] list = file.listFiles(fileFilter);
		int length = 0;
		
		if(list != null)
		{
			length = list.length;
			mCutFolderList.add(newFilePath);
			for(int i = 0; i < length; i++)
			{
				if(list[i].isDirectory())
				{
					 /*
					  * 숨겨진 폴더는 보이지 않는다.
					  */
					if(list[i].getName().charAt(0) != '.')
					{
						getCutFolderList(list[i].getPath());
					}
				}
			}
		}
	}

	/*
	 * <copyFile>
	 * 파라미터로 전달된 source의 경로에 있는 파일을 복사해서 dest로 붙여넣기를 진행한다.
	 * 
	 * @param source
	 * @param dest
	 * @param overwrite
	 * @return
	 */
	 @Override
	 public int copyFile(String source, String dest, List<String> copyFolderList, LibraryContentsInterfaceManager.IFileStatus fileStatus, boolean overwrite) {
		 
		 // Buffer and chunk size for the copy loop; the same 8192 is passed as the second progress
		 // argument.
		 byte[] data 				= 	new byte[8192];
		 int read_len 				= 	0;
		 BufferedOutputStream o_stream 		= 	null;
		 BufferedInputStream i_stream 		= 	null;
		 String name 				=	"";
		 File f 					=	null;
		 
		 File sourceInfo = new File(source);
		 File[] list;
		 
		 File destfile = new File(dest + "/" + sourceInfo.getName());
		 
		 // Reset on every call, recursive calls included, so the search for a free duplicate name
		 // starts again at (1) for each item.
		 editFileNameCount = 1;
		 
		 if(!sourceInfo.isDirectory()) //file copy
		 {
			 try 
			 {
			
				 /* 계속해서 중복되는 파일을 복사할때 이름 뒤에(1),(2) 이런식으로 붙게 한다 */
				 if(destfile.exists() && !overwrite)
				 {
					 // Example: if a.txt and a(1).txt already exist in dest, checkEditFilePath
					 // returns a(2).txt.
					 String file = checkEditFilePath(dest, sourceInfo.getName());
					 destfile = new File(dest + "/" + file);
				 }
				 
				 // When overwrite is true and the target exists, FileOutputStream truncates and
				 // replaces it.
				 o_stream 		= 	new BufferedOutputStream(new FileOutputStream(destfile.getPath()));
				 i_stream 		= 	new BufferedInputStream(new FileInputStream(source));
				 f 				=	new File(source);
				 name 			=	destfile.getName();
				 
				 // The last argument traces the copy: 0 at start, 1 before each chunk is written,
				 // 2 at the end, and -1 when cancelled.
				 fileStatus.updateFileEditStatus(name, 8192, f.length(), 0);
				 
				 while ((read_len = i_stream.read(data,0,8192)) != -1) 
				 {
					 if(!COPY_PROGRESS_STATUS)
					 {
						 fileStatus.updateFileEditStatus(name, 8192, f.length(), -1);
						 // The partly written target is deleted on cancel; the streams are then
						 // closed in the finally block.
						 destfile.delete();
						 return -1;
					 }

					 fileStatus.updateFileEditStatus(name, 8192, f.length(), 1);
					 o_stream.write(data, 0, read_len);
				}
				 fileStatus.updateFileEditStatus(name, 8192, f.length(), 2);
				 return 0;
			} 
			catch (FileNotFoundException e) 
			{
				Log.e("FileNotFoundException", e.getMessage());
				return -1;
			}
			catch (IOException e) 
			{
				Log.e("IOException", e.getMessage());
				return -1;
			}
			 finally 
			 {
				 // A return inside finally overrides the earlier one, so a failure while closing
				 // turns the result into -1.
				 try 
				 {
					 if (o_stream != null)
						 o_stream.close();
					 if (i_stream != null)
						 i_stream.close();
				 }
				 catch (IOException e) 
				 {
					 Log.e(TAG, e.getMessage());
					 return -1;
				 }
			 }
		 }
		 else	//directory copy
		 {
			 /*
			  * 복사파일(경로)의 부모폴더 안에 
			  * 복사파일과 동일한 파일명이 있는경우 
			  * overwrite가 false이면 이름을 변경하게 함.
			  */
			 if(destfile.exists() && !overwrite)
			 {
				 // Folder names get the suffix on the whole name, for example Photos becomes
				 // Photos(1), with no split at an extension.
				 String file = checkEditFolderPath(dest, sourceInfo.getName());
				 destfile = new File(dest+ "/" + file);
			 }
			 
			 /*
			  * 숨겨진 폴더는 보이지 않는다.
			  */
			 if(destfile.getName().charAt(0) != '.')
			 {
				 // An existing target folder, reached only when overwrite is true, is merged: each
				 // child is copied into it.
				 if(destfile.exists())
				 {
					 copyFolderList.add(destfile.getPath());
					 
					 list = sourceInfo.listFiles();
					 
					 for(File f1 : list)
					 {
						 copyFile(sourceInfo.getPath() + "/" + f1.getName(), destfile.getPath(), copyFolderList, fileStatus, overwrite);
					 }
				 }
				 else
				 {
					 // If mkdirs fails, nothing is copied; the method still sends the final status
					 // update and returns 0.
					 if(destfile.mkdirs())
					 {
						 copyFolderList.add(destfile.getPath());
						 
						 list = sourceInfo.listFiles();
						 
						 for(File f1 : list)
						 {
							 // Skips a child directory that is already recorded as a copy
							 // destination and that contains destfile, so a folder copied into its
							 // own subtree is not copied into itself again.
							 if(f1.isDirectory() && copyFolderList.contains(f1.getPath()) && destfile.getPath().startsWith(f1.getPath() + "/"))
								 continue;
							 copyFile(sourceInfo.getPath() + "/" + f1.getName(), destfile.getPath(), copyFolderList, fileStatus, overwrite);
						 }
					 }
				 }
			 }
		 }
		 // Sent for directories only, since the file branch has already returned; it uses the
		 // source folder's name and length.
		 fileStatus.updateFileEditStatus(sourceInfo.getName(), 8192, sourceInfo.length(), 2);
		 
		 return 0;
	}
	 
	 /*
	  * <createDir>
	  * @param path
	  * @param name
	  * @return
	  */
	 public int createDir(String path, String name)
	 {
		 // Returns DUPLICATED_MAKE_FILE if anything already exists at the path, SUCCESS_MAKE_FILE
		 // if mkdirs succeeds, and otherwise FAIL_MAKE_FILE.
		 int status = FileEditMode.FAIL_MAKE_FILE;
		 File f = new File(path+"/"+name);
		 
		 /*
		  * 폴더 생성시 같은이름의 폴더가 존재하는 경우에 대한 예외 처리.
		  */
		 if(f.exists())
		 {
			 status = FileEditMode.DUPLICATED_MAKE_FILE;
		 }
		 else if(f.mkdirs())
		 {
			 status = FileEditMode.SUCCESS_MAKE_FILE;
		 }
		 return status;
	 }

	 /*
	  * <cutFile>
	  * 파라미터로 전달된 oldFilepath를 newFilepath 아래로 이동한다.
	  * @param oldFilepath
	  * @param newFilepath
	  * @return
	  */
	 public boolean cutFile(String oldFilepath,String newFilepath)
	 {
		 // Moves the entry under newFilepath with no progress reports and no folder collection;
		 // the result is renameTo's boolean.
		 File filePath = new File(oldFilepath);
		 File newfile = new File(newFilepath+"/" + filePath.getName());
		
		 boolean result = filePath.renameTo(newfile);

		 return result;
	 }
	 
	 /*
	  * <reNameFile>
	  * 파일이름을 변경한다.
	  * @param oldFilepath
	  * @param newFileName
	  * @return
	  */
	 public int reNameFile(String oldFilepath,String newFileName)
	 {
		 // An existing target gives DUPLICATED_MAKE_FILE; otherwise the result depends on whether
		 // renameTo succeeds.
		 int status = FileEditMode.FAIL_RENAME_FILE;
			
		 File filePath = new File(oldFilepath);
		 File newFilePath = new File(filePath.getParent() + "/" + newFileName);
		 
		if(newFilePath.exists())
		 {
			 status = FileEditMode.DUPLICATED_MAKE_FILE;
		 }
		 else
		 {
			 File newfile = new File(filePath.getParent(),newFileName);
				
			 boolean result = filePath.renameTo(newfile);
		 
			 if(result)
				 status = FileEditMode.SUCCESS_RENAME_FILE;
			 else
				 status = FileEditMode.FAIL_RENAME_FILE;
		 }
		 
		
		 
		 return status;
	 }

	 /*
	  * <getSearchFileResult>
	  * 전달된 경로에서 파일을 검색한다.
	  * @param path
	  * @return
	  */
	 public List<FileInfo> getSearchFileResult(String path, String searchFileName)
	 {
		 // Clears and refills one shared result list, so every call returns the same list object.
		 mSearchResultFileList.clear();

		 searchFile(path,searchFileName);
		 
		 return mSearchResultFileList;
	 }
	 
	 /*
	  * <searchFile>
	  * 재귀함수 방식으로 파일명으로 검색한다.
	  * @param path
	  * @param searchFileName
	  */
	 private void searchFile(String path, String searchFileName)
	 {
		 // Recursive search: files are matched by name, and only non-hidden directories are
		 // descended into. Hidden files inside a visited folder can still match.
		 String name;
		 File file = new File(path);
		 File[] disr_list = file.listFiles();
		 int length = 0;

		 if(disr_list != null)
		 {
			 length = disr_list.length;
			 for(int i=0; i< length; i++)
			 {
				 if(disr_list[i].isFile())
				 {
					 name = disr_list[i].getName();
					 //대소문자 구분없는 검색을 위해 regex 문법을 사용
					 if(name.matches("(?i).*"+Pattern.quote(String.valueOf(searchFileName))+".*"))
					 {
						 FileInfo fileinfo = new FileInfo();
						 fileinfo.setFileName(disr_list[i].getName());
						 // Here the stored path is the parent folder, whereas the other lists
						 // store each entry's own path.
						 fileinfo.setFilePath(disr_list[i].getParent());
						 fileinfo.setFileSize(disr_list[i].length());
						 fileinfo.setFileType(FileInfo.FILE);
						 fileinfo.setFileExtenstion(getExtension(disr_list[i].getPath()));
						 mSearchResultFileList.add(fileinfo);
					 }
				 }
				 else
				 {
					 if(disr_list[i].getName().charAt(0) != '.')
					 {
						 searchFile(path+"/"+disr_list[i].getName(),searchFileName);
					 }
	
				 }
			 }
		 }
	 }
	 
	 /*
	  * <checkEditFolderPath>
	  * @param dest
	  * @param fileName
	  * @return
	  */
	 public String checkEditFolderPath(String dest, String fileName)
	 {

		 // Tries name(n) from the current editFileNameCount upward until no such entry exists.
		 // Example: with Photos(1) present and the count at 1, it returns Photos(2) and leaves the
		 // count at 3.
		 String result_filename			=	null;
		 File	destfile				=	null;
		 
		 do
		 {
			 result_filename = fileName+"("+editFileNameCount+")"; 
			 destfile = new File( dest+ "/" + result_filename);
			 editFileNameCount++;			 
		 }while( destfile.exists() );
		 
		 return result_filename;
	 }

	 /*
	  * <checkEditFilePath>
	  * @param dest
	  * @param fileName
	  * @return
	  */
	 public String checkEditFilePath(String dest, String fileName)
	 {
		 // For a file with an extension the number goes before the extension: a.txt becomes
		 // a(1).txt. For a file without one, (n) is appended to the name.
		 String result_filename			= 	null;
		 File 	destfile				=	null;
		 
		 do
		 {
			 if(getExtension(fileName).equals(""))
			 {
				 result_filename = getFileName(fileName)+"("+editFileNameCount+")"+getExtension(fileName);
				 destfile = new File( dest+ "/" + result_filename);
				 editFileNameCount++;
			 }
			 else
			 {
				 result_filename = getFileName(fileName)+"("+editFileNameCount+")"+"."+getExtension(fileName);
				 destfile = new File( dest+ "/" + result_filename);
				 editFileNameCount++;	
			 }
			
		 }while( destfile.exists() );

		return result_filename;
	 }
	 
	 
	 /**
	  * Adds the sizes of path, or of every file under it, to total. A path that is neither a file
	  * nor a listable directory gives a null list and throws.
	  */
	 public void getTotalFilePath(String path)
	 {
		 File file = new File(path);
		 if(file.isFile())
		 {
			 total += file.length();
		 }
		 else
		 {
			 File[] list = file.listFiles();
			 int length = list.length;
			 
			 for(int i=0; i< length; i++)
			 {
				 if(list[i].isDirectory())
				 {
					 getTotalFilePath(list[i].getPath());
				 }
				 else
				 {
					 total += list[i].length();
				 }
			 }
		 }
	 }
		
	 /**
	  * Runs getTotalDirectoryList off the UI thread, using the fields that
	  * getNavigationtotalFileList stores.
	  */
	 private class BackgroundWork extends AsyncTask<String,Void,Long>
	 {
		/**
		 * Runs on the UI thread before the walk: it empties the list and resets the counter for
		 * the category, so IDs restart at 2.
		 */
		@Override
		protected void onPreExecute()
		{
			mFileList.clear();
			if(mCategoryType == 3)
				initsdCardID();
			else
				initExsdCardID();
		}

		/**
		 * Runs on a worker thread; it ignores vals and returns null, since the results stay in
		 * mFileList.
		 */
		@Override
		protected Long doInBackground(String... vals)
		{
			getTotalDirectoryList(mPath, mParentId, mCategoryType);
			return null;
	    }
		
		/**
		 * Runs on the UI thread after the walk; mICategoryTime must not be null.
		 */
		@Override
		protected void onPostExecute(Long result)
		{
			mICategoryTime.getParentCategoryContents(mPath, mParentId, mCategoryType);
		}
	 }
	 
	 
	 /**
	  * Shared by copyFile, checkEditFilePath and checkEditFolderPath; the check methods leave it
	  * one past the last number they tried.
	  */
	 private int editFileNameCount 				= 	1;
		
	 /*
	  * <FileFilter>
	  */
	 private FileFilter fileFilter 					= new FileFilter()
	 {
		 // accepts directories only
		 @Override
		 public boolean accept(File file)
		 {
			 // Keeps directories only; getDirectoryWithContents and getCutFolderList list folders
			 // through this filter.
			 return file.isDirectory();
		 }
	 };
}
