/*
 * Central entry point for showing the library's dialogs. Each Show method takes the dialog's
 * shared instance from its getInstance, hands it the listener and data, sets a fresh argument
 * bundle naming the mode, and shows it on the caller's FragmentTransaction. FileEditDialog handles
 * delete, backup, paste and cut through FileEditMode.EDIT_MODE, and CreateFolderDialog handles
 * create and rename through "DIRALOG_MODE". The last FileEditDialog shown is kept so
 * dismissEditDialog can close it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;

import java.util.List;

public class DialogManager {
    /**
     * These must equal CreateFolderDialog's own codes, because that class compares the argument
     * against its copies.
     */
    private static int RENAME_FILE = 1001;
    private static int CREATE_FOLDER = 1002;

    private static DialogManager mInstance = null;
    /**
     * Only the file edit dialog is dismissed through this class; the other fields just hold the
     * last instance shown.
     */
    private FileEditDialog mEditDialog;
    private OverwriteDialog mOverwriteDialog;
    private TimeDetailsDialog mTimeDetailsDialog;
    private DeleteWarningDialog mDeleteWarningDialog;

    public static DialogManager getInstnace() {
        if (mInstance == null) {
            mInstance = new DialogManager();
        }
        return mInstance;
    }

    /**
     * Does nothing until one of the FileEditDialog Show methods has run.
     */
    public void dismissEditDialog() {
        if (mEditDialog != null) {
            mEditDialog.dismiss();
        }
    }

    public void ShowOverWriteDialog(FragmentTransaction ft,
            LibraryContentsInterfaceManager.IContentsOverWriteEdit iOverwriteDialog, String selectedFile) {

        mOverwriteDialog = OverwriteDialog.getInstance();
        // The overwrite, time details and delete warning dialogs take their data through setInit
        // only, with no argument bundle.
        mOverwriteDialog.setInit(iOverwriteDialog, selectedFile);
        mOverwriteDialog.show(ft, "requestCopyContents");

    }
    public void ShowTimeDetailsViewDialog(FragmentTransaction ft,
            LibraryContentsInterfaceManager.ITimeDetailsViewDialog iTimeDetailsViewDialog, String selectedFile){
        mTimeDetailsDialog = TimeDetailsDialog.getInstance();
        mTimeDetailsDialog.setInit(iTimeDetailsViewDialog, selectedFile);
        mTimeDetailsDialog.show(ft, "requestCopyContents");
    }
    

    public void ShowDeleteWarningDialog(FragmentTransaction ft,
            LibraryContentsInterfaceManager.IContentsEdit fileEditDialog, int type,
            int selectedFileCount, String fileName) {

        mDeleteWarningDialog = DeleteWarningDialog.getInstance();
        mDeleteWarningDialog.setInit(fileEditDialog, type, selectedFileCount, fileName);
        mDeleteWarningDialog.show(ft, "requestCopyContents");
    }

    public void ShowDeleteDialog(FragmentTransaction ft, LibraryContentsInterfaceManager.IContentsEdit fileEditDialog,
            List<String> localFileList) {
        // Delete sets only the mode, with no destination path or quiz bank flag.
        mEditDialog = FileEditDialog.getInstance();
        mEditDialog.setInitData(localFileList, fileEditDialog);
        // A new bundle replaces the previous arguments, so a destination path from an earlier copy
        // does not carry over.
        Bundle args = new Bundle();
        args.putInt(FileEditMode.EDIT_MODE, FileEditMode.DELETE);
        mEditDialog.setArguments(args);
        mEditDialog.show(ft, "requestCopyContents");
    }

    public void ShowBackupDialog(FragmentTransaction ft, LibraryContentsInterfaceManager.IContentsEdit fileEditDialog,
            List<String> localFileList, String path,boolean fromQuizBank) {
        mEditDialog = FileEditDialog.getInstance();
        mEditDialog.setInitData(localFileList, fileEditDialog);
        Bundle args = new Bundle();
        args.putInt(FileEditMode.EDIT_MODE, FileEditMode.BACKUP);
        args.putBoolean(FileEditMode.FROM_QUIZBANK, fromQuizBank);
        args.putString(FileEditMode.EDIT_DEST_PATH, path);
        mEditDialog.setArguments(args);
        // Backup is the only file edit mode shown under the "requestBackContents" tag; the others
        // use "requestCopyContents".
        mEditDialog.show(ft, "requestBackContents");

    }

    public void ShowCopyDialog(FragmentTransaction ft, LibraryContentsInterfaceManager.IContentsEdit fileEditDialog,
            List<String> localFileList, String path, boolean fromQuizBank) {
        mEditDialog = FileEditDialog.getInstance();
        mEditDialog.setInitData(localFileList, fileEditDialog);
        Bundle args = new Bundle();
        // Copy opens the edit dialog in PASTE mode, with the destination path and quiz bank flag.
        args.putInt(FileEditMode.EDIT_MODE, FileEditMode.PASTE);
        args.putBoolean(FileEditMode.FROM_QUIZBANK, fromQuizBank);
        args.putString(FileEditMode.EDIT_DEST_PATH, path);
        mEditDialog.setArguments(args);
        mEditDialog.show(ft, "requestCopyContents");
    }

    public void ShowcutDialog(FragmentTransaction ft, LibraryContentsInterfaceManager.IContentsEdit fileEditDialog,
            List<String> localFileList, String path, boolean fromQuizBank) {
        mEditDialog = FileEditDialog.getInstance();
        mEditDialog.setInitData(localFileList, fileEditDialog);
        Bundle args = new Bundle();
        // Cut passes the same destination and quiz bank data as copy, only with the CUT mode.
        args.putInt(FileEditMode.EDIT_MODE, FileEditMode.CUT);
        args.putBoolean(FileEditMode.FROM_QUIZBANK, fromQuizBank);
        args.putString(FileEditMode.EDIT_DEST_PATH, path);
        mEditDialog.setArguments(args);
        mEditDialog.show(ft, "requestCopyContents");

    }

    public void ShowCreateFolderDialog(FragmentTransaction ft,
            LibraryContentsInterfaceManager.IConentsCreateEdit fileEditDialog, boolean bLocalFolder) {
        CreateFolderDialog mCreateFolderDialog = CreateFolderDialog.getInstance();
        // Do not show the dialog again while it is already visible
        if (mCreateFolderDialog.getDialog() != null) {
            if (mCreateFolderDialog.getDialog().isShowing()) {
                return;
            }
        }
        mCreateFolderDialog.setInit(fileEditDialog);
        mCreateFolderDialog.setIsLocalFolder(bLocalFolder);
        // No "RENAME" key is set, so the dialog reads a null old path and shows the new category
        // title.
        Bundle args = new Bundle();
        args.putInt("DIRALOG_MODE", CREATE_FOLDER);
        mCreateFolderDialog.setArguments(args);
        mCreateFolderDialog.show(ft, "ShowCreateFolderDialog");

    }

    public void ShowReNameDialog(FragmentTransaction ft, LibraryContentsInterfaceManager.IConentsCreateEdit fileEditDialog,
            String FolderName, boolean bLocalFolder) {
        CreateFolderDialog mReNameFileDialog = CreateFolderDialog.getInstance();
        // Do not set up or show the dialog again while it is already added or visible
        if (mReNameFileDialog.isAdded()
                || (mReNameFileDialog.getDialog() != null && mReNameFileDialog.getDialog().isShowing())) {
            return;
        }
        
        mReNameFileDialog.setInit(fileEditDialog);
        mReNameFileDialog.setIsLocalFolder(bLocalFolder);
        Bundle args = new Bundle();
        args.putInt("DIRALOG_MODE", RENAME_FILE);
        // For local items FolderName is a file path; otherwise a display string whose name follows
        // the last ">".
        args.putString("RENAME", FolderName);
        mReNameFileDialog.setArguments(args);
        mReNameFileDialog.setArguments(args);
        mReNameFileDialog.show(ft, "ShowReNameDialog");

    }
}
