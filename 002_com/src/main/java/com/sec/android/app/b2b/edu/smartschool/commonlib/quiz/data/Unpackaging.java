/*
 * Extracts zip archives into folders on external storage, naming each folder after the package
 * file name with its extension cut off. Each method streams entries through a ZipInputStream and
 * turns backslashes into forward slashes. It rejects any entry whose canonical path leaves the
 * target folder, skips directory entries, creates missing parent folders and copies bytes in
 * 1024-byte chunks. Outcomes go to an IUnZipObserver when one is passed. setHideUnzippedDir must
 * be called before an instance unZip call for the leading-dot folder name to apply.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.os.Environment;
import android.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unpackaging {
	
	private static final String TAG = "Unpackaging";
	/**
	 * Package file name whose part before the extension names the output folder; it must contain
	 * the searched extension, or substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	private String m_strZipFileName;
	/**
	 * When true, the two instance unZip methods put a dot in front of the folder name;
	 * unZipQuestion ignores it.
	 */
	boolean mIsHidden = false;
	

	public Unpackaging(String p_packageFileName) {
		m_strZipFileName = p_packageFileName;
	}
	
	/**
	 * Folder name is the text before the first occurrence of extn, so name "math.quiz" with extn
	 * ".quiz" and quizFolderPath "/Quiz/" gives external storage + "/Quiz/math".
	 */
	public void unZip(File unZipFile, String quizFolderPath, IUnZipObserver callback, String extn) throws IOException {
		InputStream is;
		ZipInputStream zis;

		is = new FileInputStream(unZipFile);
		zis = new ZipInputStream(is);
		int extnIndex = m_strZipFileName.indexOf(extn);
		Log.d(TAG,m_strZipFileName.substring(0, extnIndex));
			
		ZipEntry ze;
		String strWillUnzipFolderName ;
		if(mIsHidden){
			strWillUnzipFolderName = Environment.getExternalStorageDirectory()+quizFolderPath + "." + m_strZipFileName.substring(0, extnIndex);
		}else{
			strWillUnzipFolderName = Environment.getExternalStorageDirectory()+quizFolderPath + m_strZipFileName.substring(0, extnIndex);
		}
		File dirUnzipFolder = new File(strWillUnzipFolderName);
		// An existing folder counts as already extracted: the stream is closed and the method
		// returns without writing files or calling the callback.
		if(!dirUnzipFolder.exists()){
			dirUnzipFolder.mkdirs();
		}
		else{
			zis.close();
			return ;
		}
		try {
			while ((ze = zis.getNextEntry()) != null) {
				String zeReplacedString = ze.getName().replace("\\", "/");
				
		        String path = strWillUnzipFolderName + File.separator + zeReplacedString;
		        Log.d("test", "path : " + path );
		        // The check runs before the directory skip, so even a directory entry resolving
		        // outside the folder aborts with IOException.
		        checkEntryPath(strWillUnzipFolderName, path);
		        if(zeReplacedString.endsWith("/")) {
		        	continue;
		        }
		        int location = zeReplacedString.indexOf("/");
		        
		        // Entries with no slash sit directly in the target folder, which was created
		        // above, so only nested entries need their parents made.
		        if(location!=-1){
		        	Log.d("test", "123");
		            File unzipFile = new File(path);
		            File parent = unzipFile.getParentFile();

		            if(!parent.exists()) {
		            	Log.d("test", "parent not exists");
		            	
		                if(!parent.mkdirs()) {
		                	Log.d("test", "parent fails making directory!");
		                    throw new IOException("Unable to create folder" + parent);
		                }
		            }
		        }
		        FileOutputStream fout = new FileOutputStream(path);
		        byte[] buf = new byte[1024];
		        int nReadSize = 0;
		        
		        // A read failure is only printed; the method goes on to the next entry and still
		        // reports completion.
		        try {
					while ((nReadSize = zis.read(buf)) != -1) {
					    fout.write(buf, 0, nReadSize);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				fout.close();
				
			}
			
			// Reached only after every entry is read; an EOFException from getNextEntry skips this
			// notification.
			if(callback != null) {
				callback.unZipCompleted(); 
			}
			
		} catch (EOFException e) {
			e.printStackTrace();
			
		}
		zis.close();
	}
	
		/**
		 * Cuts the name at its first dot, so "quiz.v2.zip" gives folder "quiz". Unlike the extn
		 * variant it extracts even into an existing folder, overwriting files with the same names.
		 */
		public void unZip(File unZipFile, String quizFolderPath, IUnZipObserver callback) throws IOException {
		
		InputStream is;
		ZipInputStream zis;
		
		boolean isSuccess = true ;
		
		is = new FileInputStream(unZipFile);
		zis = new ZipInputStream(is);
		
		int extnIndex = m_strZipFileName.indexOf(".");
		Log.d(TAG,m_strZipFileName.substring(0, extnIndex));
			
		ZipEntry ze;
		
		String strWillUnzipFolderName;

		if(mIsHidden){
			strWillUnzipFolderName = Environment.getExternalStorageDirectory()+quizFolderPath + "." + m_strZipFileName.substring(0, extnIndex);
		}else{
			strWillUnzipFolderName = Environment.getExternalStorageDirectory()+quizFolderPath + m_strZipFileName.substring(0, extnIndex);
		}
		
		Log.d(TAG, "mIsHidden : " + mIsHidden + ", strWillUnzipFolderName : " + strWillUnzipFolderName);
		Log.d(TAG, "unzip start!");
	
		File dirUnzipFolder = new File(strWillUnzipFolderName);
		// Result ignored; a failure here surfaces later when writing the first file.
		dirUnzipFolder.mkdirs();
		
		try {
			while ((ze = zis.getNextEntry()) != null) {
				String zeReplacedString = ze.getName().replace("\\", "/");
				
		        String path = strWillUnzipFolderName + File.separator + zeReplacedString;
		        Log.d(TAG, "path : " + path );
		        checkEntryPath(strWillUnzipFolderName, path);
		        
		        int location = zeReplacedString.lastIndexOf("/");
		       
		         // A trailing slash marks a directory entry. An empty name also matches, because
		         // lastIndexOf gives -1 and length minus one is -1.
		         if(location == (zeReplacedString.length()-1)) {
		        	 // it is a folder.
		        	 Log.d(TAG, "it is folder!");
		        	 continue;
		         }
		         
		        if(zeReplacedString.indexOf("/")!=-1){
		        	Log.d(TAG, "123");
		            File unzipFile = new File(path);
		            File parent = unzipFile.getParentFile();
		            if(!parent.exists()) {
		            	Log.d(TAG, "parent not exists");
		            	
		                if(!parent.mkdirs()) {
		                	Log.d(TAG, "parent fails making directory!");
		                    throw new IOException("Unable to create folder" + parent);
		                }
		            }
		        }
		        FileOutputStream fout = new FileOutputStream(path);
		        byte[] buf = new byte[1024];
		        int nReadSize = 0;
		        try {
					while ((nReadSize = zis.read(buf)) != -1) {
					    fout.write(buf, 0, nReadSize);
					}
				} catch (IOException e) {
                    Log.e(TAG, "IOException!");
					e.printStackTrace();
					// Marks failure but keeps extracting the remaining entries, so partial output
					// may be left on disk.
					isSuccess = false;
				}
				fout.close();
				
			}
		} catch (Exception e) {
            Log.e(TAG, "Exception!");
			e.printStackTrace();
			isSuccess = false;
		}
		
		// With a callback, exactly one of unZipCompleted or error(-1) is delivered.
		if(callback != null && isSuccess) {
			callback.unZipCompleted(); 
		}
		if(callback != null && !isSuccess){
			callback.error(-1);
		}
		zis.close();
	}
	
	/**
	 * Requires ".sqt" in the package name and never adds the hidden dot; completion is reported
	 * through unZipQuestionCompleted.
	 */
	public void unZipQuestion(File unZipFile, String quizFolderPath, IUnZipObserver callback) throws IOException {
		InputStream is;
		ZipInputStream zis;
		boolean isSuccess = false ;
		is = new FileInputStream(unZipFile);
		zis = new ZipInputStream(is);
		
		int extnIndex = m_strZipFileName.indexOf(".sqt");
		Log.d(TAG,m_strZipFileName.substring(0, extnIndex));
			
		ZipEntry ze;
		String strWillUnzipFolderName = Environment.getExternalStorageDirectory()+quizFolderPath + m_strZipFileName.substring(0, extnIndex);
		
		File dirUnzipFolder = new File(strWillUnzipFolderName);
		if(!dirUnzipFolder.exists()){
			dirUnzipFolder.mkdirs();
		}
		
		try {
			while ((ze = zis.getNextEntry()) != null) {
				String zeReplacedString = ze.getName().replace("\\", "/");
				
		        // Built from the same parts as strWillUnzipFolderName, so it equals that folder
		        // plus separator plus entry name.
		        String path = Environment.getExternalStorageDirectory()+quizFolderPath + m_strZipFileName.substring(0, extnIndex) + File.separator + zeReplacedString;
		        Log.d("test", "path : " + path );
		        checkEntryPath(strWillUnzipFolderName, path);
		        if(zeReplacedString.endsWith("/")) {
		        	continue;
		        }
		            // Parents are made for every file entry, nested or not; for a top-level entry
		            // the parent is the folder already created.
		            File unzipFile = new File(path);
		            File parent = unzipFile.getParentFile();
		            if(!parent.exists()) {
		            	Log.d("test", "parent not exists");
		            	
		                if(!parent.mkdirs()) {
		                	Log.d("test", "parent fails making directory!");
		                    throw new IOException("Unable to create folder" + parent);
		                }
		            }
		        FileOutputStream fout = new FileOutputStream(path);
		        byte[] buf = new byte[1024];
		        int nReadSize = 0;

				// No inner catch here, so one failed read ends the whole extraction and skips
				// completion.
				while ((nReadSize = zis.read(buf)) != -1) {
				    fout.write(buf, 0, nReadSize);
				}
			
				fout.close();
			}
			// Set only once the loop finishes without an exception.
			isSuccess = true ;
			callback.unZipQuestionCompleted();
			
		} catch (EOFException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Failure is reported through error(-1), so callers can tell it apart from success.
		if(callback != null && !isSuccess) {
			callback.error(-1); 
		}
		
		zis.close();
	}
	
	
	public void setHideUnzippedDir(boolean status){
		mIsHidden = status;
	}
	
	/**
	 * Both paths are canonicalized, so ".." segments and symbolic links are resolved before
	 * comparing. An entry "../x" under "/sd/Quiz/math" resolves to "/sd/Quiz/x" and is rejected.
	 */
	private static void checkEntryPath(String baseFolder, String path) throws IOException {
		String base = new File(baseFolder + File.separator).getCanonicalPath();
		// Ending the prefix with a separator keeps "/sd/Quiz/math" from accepting
		// "/sd/Quiz/mathx/file".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String target = new File(path).getCanonicalPath();
		if (!target.startsWith(prefix)) {
			throw new IOException("Entry is outside the target folder: " + path);
		}
	}
	
	/**
	 * The extn and hidden-dot unZip variants call unZipCompleted; the dot-cut variant calls
	 * unZipCompleted or error(-1); unZipQuestion calls unZipQuestionCompleted or error(-1).
	 */
	public interface IUnZipObserver {
		void unZipQuestionCompleted() ;
		void unZipCompleted();
		void error(int code);
	}
	
	/**
	 * Takes the target folder directly, with no name derivation, hidden prefix or observer.
	 * Path-check and folder-creation failures are thrown to the caller, while an EOFException and
	 * per-entry read errors are only printed.
	 */
	public static void unZip(String strZipFullFileName, String strTargetFullFolderPath) throws IOException {
		
		File dirUnzipFolder = new File(strTargetFullFolderPath);
		Log.d(TAG, "targetFolder : " +strTargetFullFolderPath);
		if(!dirUnzipFolder.exists()){
			dirUnzipFolder.mkdirs();
		}
		
		InputStream is = new FileInputStream(strZipFullFileName);
		ZipInputStream zis = new ZipInputStream(is);
			
		ZipEntry ze;
		
		try {
			while ((ze = zis.getNextEntry()) != null) {
				String zeReplacedString = ze.getName().replace("\\", "/");
				
		        String path = strTargetFullFolderPath + File.separator + zeReplacedString;
		        Log.d(TAG, "path : " + path);
		        // Checked against the caller's folder string, so a relative target is resolved
		        // from the process working directory.
		        checkEntryPath(strTargetFullFolderPath, path);
		        if(zeReplacedString.endsWith("/")) {
		        	continue;
		        }
		        int location = zeReplacedString.indexOf("/");
		        
			    if(location!=-1){
		            File unzipFile = new File(path);
		            File parent = unzipFile.getParentFile();
		            Log.d(TAG, "parent.getName() : " + parent.getName());
		            if(!parent.exists()) {
		            	Log.d(TAG, "parent not exists");
		            	
		                if(!parent.mkdirs()) {
		                	Log.d(TAG, "parent fails making directory!");
		                    throw new IOException("Unable to create folder" + parent);
		                }
		            }
		        }
		        FileOutputStream fout = new FileOutputStream(path);
		        byte[] buf = new byte[1024];
		        int nReadSize = 0;
		        
		        try {
					while ((nReadSize = zis.read(buf)) != -1) {
					    fout.write(buf, 0, nReadSize);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				fout.close();
			}
			
		} catch (EOFException e) {
			e.printStackTrace();
			
		}
		zis.close();
	}

}
