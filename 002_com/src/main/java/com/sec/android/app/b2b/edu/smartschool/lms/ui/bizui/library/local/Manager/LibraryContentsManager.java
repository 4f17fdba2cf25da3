package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager;

import android.os.Environment;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;
import java.util.List;

/**
 * Subclasses supply copyFile. It has no access modifier, so only classes in this package can
 * implement or call it.
 */
public abstract class LibraryContentsManager {


    /**
     * @param fileExtenstion
     * @return String
     */
    public String getExtension(String fileExtenstion) {
        // Looks for a dot only after the last '/', so dots in directory names are ignored. For
        // example, "/x/y.tar.gz" gives "gz" and "a.b/c" gives "". A null input throws.
        int start = fileExtenstion.lastIndexOf('/') + 1;
        int startdot = fileExtenstion.substring(start, fileExtenstion.length()).lastIndexOf('.');
        if (startdot != -1)
            return fileExtenstion.substring(startdot + start + 1, fileExtenstion.length());
        else
            return "";
    }

    /**
     * getFileName
     * 
     * @param fileName
     * @return String
     * @Description get file name without extension
     */

    public String getFileName(String fileName) {
        // Unlike getExtension, this cuts at the last dot anywhere in the string. For example,
        // "y.tar.gz" gives "y.tar" and "a.b/c" gives "a".
        int end = fileName.lastIndexOf('.');
        if (end != -1)
            return fileName.substring(0, end);
        else
            return fileName;
    }

    /**
     * getFileNameExt
     * 
     * @param fullpath
     * @return
     * @Description get file name
     */
    public String getFileNameExt(String fullpath) {
        String fileName = "";
        if (fullpath != null) {
            // Returns "" for null or for a name with no '/'. For example, "file.txt" gives "".
            int index = fullpath.lastIndexOf("/");
            if (index > -1) {
                fileName = fullpath.substring(index + 1);
            }
        }

        return fileName;
    }

    /**
     * getContentsItemCount
     * 
     * @param path
     * @return int
     * @Description get counts of files that are displayed on the folder
     */

    public int getContentsItemCount(String path) {
        int count = 0;
        File f = new File(path);
        File[] list = f.listFiles();
        // listFiles returns null when the path is not a readable directory, so the count is 0.
        if (list == null) {
            return count;
        }
        for (File file : list) {
            // Names starting with '.' count as hidden and are skipped.
            if (file.getName().charAt(0) != '.') {
                count++;
            }
        }

        return count;
    }

    /**
     * getFolderCount
     * 
     * @param path
     * @return int
     * @Description get counts of folders that are displayed on the folder
     */

    public int getFolderCount(String path) {
        int count = 0;
        File f = new File(path);
        File[] list = f.listFiles();
        if (list == null) {
            return count;
        } else {
            for (File file : list) {
                if (file.isDirectory() && file.getName().charAt(0) != '.') {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * isParentContentsPath
     * 
     * @param filePath
     * @param dest
     * @return
     * @Description check if it's has parent or not
     */

    public boolean isParentContentsPath(String filePath, String dest) {
        // True when filePath is dest itself or one of its ancestors. The comparison is by whole
        // path, so "/a/b" matches dest "/a/b/c" but not "/a/bc".
        boolean bCheck = false;
        File file = new File(dest);
        String parent = file.getPath();
        while (!parent.equalsIgnoreCase(LocalLibraryInfo.TOP_PATH) || !parent.equalsIgnoreCase(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
            if (parent.equals(new File(filePath).getPath())) {
                bCheck = true;
                break;
            }

            file = new File(parent);
            parent = file.getParent();

            // Besides a match, getParent returning null at the filesystem root ends the walk.
            if (parent == null) {
                break;
            }
        }

        return bCheck;
    }

    /**
     * checkcopyFile
     * 
     * @param sourcePath
     * @param destPath
     * @return
     * @Description check if copied file is same or not
     */

    public int checkcopyFile(List<String> sourcePath, String destPath) {
        boolean isparent = false;
        int result = 0;
        // Returns -1 if any source is the destination or one of its ancestors, and 0 otherwise. An
        // empty list gives 0.
        for (String sourcefilePath : sourcePath) {
            isparent = isParentContentsPath(sourcefilePath, destPath);
            if (isparent == true) {
                result = -1;
            }
        }
        return result;
    }

    /**
     * checkcutFile
     * 
     * @param sourcePath
     * @param destPath
     * @return
     * @Description check if moved file is same or not
     */

    public int checkcutFile(List<String> sourcePath, String destPath) {
        boolean isparent = false;
        int result = 0;
        // Same rule as checkcopyFile: -1 when a source contains the destination.
        for (String sourcefilePath : sourcePath) {
            isparent = isParentContentsPath(sourcefilePath, destPath);
            if (isparent == true) {
                result = -1;
            }

        }
        return result;
    }

    /**
     * copyFile
     * 
     * @param Source
     * @param Dest
     * @param filesFullpath
     * @param statusCallback
     * @param baccept
     * @return
     * @Description copy the files(folder) on the source(destination)
     */

    abstract int copyFile(String Source, String Dest, List<String> filesFullpath, LibraryContentsInterfaceManager.IFileStatus statusCallback, boolean baccept);

    /**
     * getCategoryType
     * 
     * @param item
     * @return
     * @Description get category type (3: external storage, 4: otherwise)
     */

    public int getCategoryType(String item) {
        int CategoryType;
        // contains matches the storage root anywhere in the string, not only as a prefix.
        if (item.contains(Environment.getExternalStorageDirectory().toString())) {
            CategoryType = 3;
        } else {
            CategoryType = 4;
        }
        return CategoryType;
    }

}
