/*
 * Shows one dialog that either creates a folder or renames an item, picking the mode from the
 * "DIRALOG_MODE" argument the caller sets before showing it. onCreateDialog reads the arguments,
 * wires the two buttons and a text watcher, and for a rename fills the edit box with the current
 * name. For local items the Done button runs the file operation through LocalContentsFileManager,
 * and on a duplicate name it shows a toast and keeps the dialog open. Otherwise it reports the
 * mode, result code and entered name to the IConentsCreateEdit listener and closes. setInit and
 * setIsLocalFolder must be called before showing, because the click handlers read those fields.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search.LibrarySearchFilter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;

import java.io.File;

public class CreateFolderDialog extends DialogFragment {
    /**
     * Shared instance from getInstance, created once with an empty argument bundle, so listener,
     * mode and rename fields carry over from one showing to the next.
     */
    private static CreateFolderDialog mInstance = null;

    /**
     * Mode codes that must match the values DialogManager puts under "DIRALOG_MODE".
     */
    private static int RENAME_FILE = 1001;
    private static int CREATE_FOLDER = 1002;

    /**
     * Mode read from the arguments; getInt gives 0 when the key is absent, and then Done only
     * dismisses.
     */
    private int DIRALOG_MODE = 0;

    private Button mCancel = null;
    private Button mDone = null;
    private EditText mEditText = null;
    private TextView mTitleText = null;
    /**
     * For local items a file system path; otherwise a display string whose last part after ">" is
     * the name.
     */
    private String mOldPath = "";
    private boolean mIsLocalFolder = true;

    LibraryContentsInterfaceManager.IConentsCreateEdit miFileEditDialog = null;

    /**
     * Extension and file flag are set while the rename box is filled, and used by Done to
     * re-attach the extension.
     */
    private String mReNameExtenstion = "";
    private boolean isFile = false;

    public static CreateFolderDialog getInstance() {
        if (mInstance == null) {
            mInstance = new CreateFolderDialog();
            Bundle args = new Bundle();
            mInstance.setArguments(args);
        }
        return mInstance;
    }

    /**
     * Listener told about the outcome; when null, Done still does the local file work but reports
     * nothing.
     */
    void setInit(LibraryContentsInterfaceManager.IConentsCreateEdit iFileEditDialog) {
        miFileEditDialog = iFileEditDialog;
    }

    /**
     * True makes Done act on the file system; false only passes the typed name to the listener.
     */
    void setIsLocalFolder(boolean isLocalFolder) {
        mIsLocalFolder = isLocalFolder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogview;
        dialogview = getActivity().getLayoutInflater().inflate(R.layout.library_contents_create_folder, null);
        LMSDialog dialog = new LMSDialog(getActivity(), dialogview);

        DIRALOG_MODE = getArguments().getInt("DIRALOG_MODE");
        // Null in create mode, because DialogManager then puts no "RENAME" key.
        mOldPath = getArguments().getString("RENAME");
        mTitleText = (TextView) dialogview.findViewById(R.id.dialog_txt_title);
        mCancel = (Button) dialogview.findViewById(R.id.btnCancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDone = (Button) dialogview.findViewById(R.id.btnOk);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int result = 0;
                String newFileName = mEditText.getText().toString();
                if (DIRALOG_MODE == CREATE_FOLDER) {

                    // For non-local items the result stays SUCCESS_MAKE_FILE and nothing is
                    // created here; the listener gets only the name.
                    result = FileEditMode.SUCCESS_MAKE_FILE;
                    if (mIsLocalFolder) {
                        result = LocalContentsFileManager.getInstance().createDir(LocalLibraryInfo.CURRENT_PATH,
                                newFileName);
                        // Returning before dismiss leaves the dialog open so the user can pick
                        // another name.
                        if (FileEditMode.DUPLICATED_MAKE_FILE == result) {
                            Log.d("TAG", "DUPLICATED_MAKE_FILE :" + mIsLocalFolder);
                            LmsToast.show(getActivity().getApplicationContext(),
                                    R.string.library_file_duplicated, Toast.LENGTH_LONG);
                            return;
                        }
                    }

                    if (miFileEditDialog != null) {
                        miFileEditDialog.statusCreateFileEditDialg(CREATE_FOLDER, result, newFileName);
                    }

                } else if (DIRALOG_MODE == RENAME_FILE) {

                    // As with create, non-local renames report success and leave the real work to
                    // the listener.
                    result = FileEditMode.SUCCESS_RENAME_FILE;
                    if(mIsLocalFolder){
                        // Files keep their original extension after renaming
                        if (isFile) {
                            // If the stored extension is "txt" and the user types "draft", the
                            // name sent is "draft.txt"; with an empty extension the typed name is
                            // used as is.
                            if (!mReNameExtenstion.equals("")){
                                newFileName = newFileName+"."+mReNameExtenstion;   
                            }
                        }

                        // With a null path no rename is tried, and success is still reported.
                        if (mOldPath != null) {
                            result = LocalContentsFileManager.getInstance().reNameFile(mOldPath, newFileName);
                        }

                        // Only the duplicate result stops here; any other result code is passed to
                        // the listener and the dialog closes.
                        if (result == FileEditMode.DUPLICATED_MAKE_FILE) {
                            Log.d("TAG", "(result == FileEditMode.FAIL_RENAME_FILE");
                            LmsToast.show(getActivity().getApplicationContext(),
                                    R.string.library_file_duplicated, Toast.LENGTH_LONG);
                            return;
                        }
                    }

                    if (miFileEditDialog != null) {
                        miFileEditDialog.statusCreateFileEditDialg(RENAME_FILE, result, newFileName);
                    }
                }
                // Reached for every outcome except a duplicate, including a mode that is neither
                // create nor rename.
                dismiss();
            }
        });

        mEditText = (EditText) dialogview.findViewById(R.id.dialog_edit_txt);
        mEditText.setFilters(LibrarySearchFilter.getInstance().getEditTextFilter(getActivity().getApplicationContext()));
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The warning fires while the text is over 50 characters; afterTextChanged then
                // cuts it back to 50.
                if (s.toString().length() > 50) {
                    String text = getActivity().getApplicationContext().getResources()
                            .getString(R.string.library_file_rename_warning, 50);
                    LmsToast.show(getActivity().getApplicationContext(), text,
                            Toast.LENGTH_LONG);
                }
                // Done is enabled only when the trimmed text is non-empty, so "   " disables it.
                if (s.toString().trim().length() > 0)
                    mDone.setEnabled(true);
                else
                    mDone.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limit the name to 50 characters
                if (s.length() > 50) {
                    // Deleting the extra characters fires the watcher again with exactly 50
                    // characters, so neither the warning nor the cut repeats.
                    s.delete(50, s.length());
                }
            }

        });

        // The watcher is already attached, so the setText calls below also enable Done when the
        // old name is non-empty.
        if (DIRALOG_MODE == RENAME_FILE && mOldPath != null) {

            if (mIsLocalFolder) {
                File f = new File(mOldPath);
                String oldFileName = "";
                // Directories and paths that do not exist take the else branch and keep their
                // whole name, with no extension re-attached.
                if (f.isFile()) {
                    isFile = true;
                    mReNameExtenstion = LocalContentsFileManager.getInstance().getExtension(f.getPath());
                    oldFileName = LocalContentsFileManager.getInstance().getFileName(f.getName());
                } else {
                    isFile = false;
                    oldFileName = f.getName();
                }
                mTitleText.setText(R.string.contents_edit_mode_rename);
                mEditText.setText(oldFileName);
            } else {
                if (mOldPath != null) {
                    // For "Root > Math", the text after the last ">" is " Math", trimmed to
                    // "Math"; with no ">", lastIndexOf gives -1 and the whole string is used.
                    int start = mOldPath.lastIndexOf(">");
                    String oldFileName = mOldPath.substring(start + 1, mOldPath
                            .length());
                    mTitleText.setText(R.string.contents_edit_mode_rename);
                    mEditText.setText(oldFileName.trim());
                }
            }

        } else {
            mTitleText.setText(R.string.contents_new_category);
        }
        return dialog;
    }

}
