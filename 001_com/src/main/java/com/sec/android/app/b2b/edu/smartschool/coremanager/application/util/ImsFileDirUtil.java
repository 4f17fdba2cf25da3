/*
 * Rewrites a file path that begins with one of the configured home directories so it begins with
 * the shared root directory instead. Paths already under the root, paths matching no home
 * directory, and input that fails StringUtil.isNotNull come back unchanged.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.util;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;

public class ImsFileDirUtil {

    public static String changeMyFileRootDir(String filePath){
        String newFilePath = filePath;
        String myRootDir = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH + File.separator;
        try {
            if (StringUtil.isNotNull(newFilePath)) {
                // Separators are appended to both prefixes so that only whole directory names
                // match; e.g. with home dir H and root R, "H/docs/a.txt" becomes "R/docs/a.txt",
                // while "Hx/a.txt" is left alone.
                if(!newFilePath.startsWith(myRootDir)){
                    for(int i = 0; i < ImsCommonUDM.FILE_SHARE_CONFIG.EXT_HOME_DIR_ARRAY.length; i++){
                        String prefixRootDir = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_HOME_DIR_ARRAY[i] + File.separator ;
                        // Only the first matching home directory is replaced; later entries are
                        // not tried.
                        if(newFilePath.startsWith(prefixRootDir)){
                            newFilePath = newFilePath.replaceFirst(prefixRootDir, myRootDir);
                            MLog.i(" Change file path:" + newFilePath + ", prefix source:" + prefixRootDir + ", change:" + ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH);
                            break;
                        }
                    }
                }
            }else{
                MLog.e("Param filePath is null");
            }

        }catch (Exception e){
            MLog.e(e);

        }
        return newFilePath;
    }

}
