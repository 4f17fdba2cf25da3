package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager;

import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * It is a interface manager for callback to each activities for
 * contentsList data.
 */
public class LibraryContentsInterfaceManager {

    /**
     * interface method for updating left category list view
     */

    public interface ICategoryView {
        /**
         * Callbacks for the left category list. Local and server variants come in pairs, and each
         * receives a status.
         */
        void updateCategoryRefresh(String currentType, int status);

        int getLocalCategoryID(String excludeName, int categoryID);

        void updateCategoryUpdateListView(int status, String fullpath, String curretpath, int ID);

        void updateCategoryUpdateServerListView(int status, int categoryID, int ID, String fullpath);

        void updateCategoryAddListView(String path, int status, int categoryID);

        void updateCategoryAddServerListView(int status, int categoryID, ContentsCategoriesInfo vo);

        /**
         * The local delete reports the removed paths, and the server delete reports the IDs.
         */
        void updateCategoryDeleteListView(int status, ArrayList<String> fullpath, int count);

        void updateCategoryDeleteServerListView(int status, int count, ArrayList<Integer> list);

        void updateCategoryTimeRefresh(String type, int CurrentID);

        void updateCategoryTime(String type, int currentID);
        
        /**
         * Receives the raw Message for the implementer to unpack.
         */
        void remakeCategoryReFresh(Message msg);
    }

    /**
     * interface method for updating currently opened category
     */

    public interface IDetailContentView {
        void updateDetailContentView(String type);

        /**
         * Time-based views are addressed by year, week of year and category ID.
         */
        void updateDetailTimeContentView(int year, int weekofYear, int categoryID);
    }

    /**
     * interface method for updating files status overwrite
     */
    public interface IContentsOverWriteEdit {
        void statusOverWriteDialog(final int status);
    }

    /**
     * interface method for updating file creation status
     */

    public interface IConentsCreateEdit {
        void statusCreateFileEditDialg(final int status, final int messageID, final String types);
    }

    /**
     * interface method for updating files status like
     * copy,move(cut) and delete
     */

    public interface IContentsEdit extends IConentsCreateEdit {
        /**
         * Extends IConentsCreateEdit, so an implementer must also handle creation status.
         */
        void statusDeleteFileEditDialg(final int status);

        void statusDeleteWarningDialog(final int status, final int filesSize);

        /**
         * Copy and cut report paired source and destination path lists.
         */
        void statusCopyEditDialog(final int status, final List<String> sourcePath, final List<String> destPath);

        void statusCutEditDialog(final int status, final List<String> sourcePath, final List<String> destPath);
    }

    /**
     * interface method for updating files status like copy cut
     * status
     */

    public interface IFileStatus {
        /**
         * fileSize is a long, so totals larger than an int can hold are still reported.
         */
        void updateFileEditStatus(String type, int status, long fileSize, int count);

        void updateFileCutStatus(String status, int Count);
    }

    public interface ITimeDetailsViewDialog {
        void statusTimeDetailsView(String type, int currentID);
    }

    /**
     * interface method for getting parent category contents
     */

    public interface ICategoryContents {
        void getParentCategoryContents(String name, int category, int categotyType);

        void getTimeParentCategoryContents();
    }
}
