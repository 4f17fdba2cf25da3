/*
 * Shows a two-pane local file picker: a folder tree on one side and the contents of the current
 * folder on the other, where the user checks files and confirms with Done. mRootFolder and
 * mCurrentFolder are shared by every navigation path. Tapping a tree entry goes through
 * updateFileList, opening a folder row goes through updateFolderList, and the back button or Back
 * key goes through upToParent. Each of these paths clears the file checks and resets select-all
 * before showing the new folder. On Done, the checked files' absolute paths are returned as a JSON
 * array string through clearViewWithNewValue.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.FileListAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.FolderListAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;

import org.json.JSONArray;

class LocalFileDialogView extends CustomPopup implements AdapterView.OnItemClickListener {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Prefix of the storage mount points; a root that lies under it is shown as this path itself.
     */
    private final String DEF_STORAGE_ROOT_PATH = "/storage";

    private Context mContext;
    private ListView mFolderList;
    private ListView mFileList;

    /**
     * Upper limit of navigation: upToParent stops here, and the back button is disabled when the
     * current folder equals it.
     */
    private File mRootFolder = null;
    /**
     * Folder whose contents fill the file list; every navigation path reassigns it.
     */
    private File mCurrentFolder = null;
    private CheckBox mFileSelectAll;
    private TextView mBackTitle;
    private TextView mFolderPath;
    private ImageButton mBackButton;

    private Button mCloseButton;
    private Button mDoneButton;
    private FileListAdapter mFileAdapter = null;
    private FolderListAdapter mFolderAdapter = null;

    /**
     * Delegates with sendContents false, which keeps the open-new-file title and the default Done
     * label.
     */
    public LocalFileDialogView(Context context, String[] initValue, IDialogDismissRequestListener listener) {
        this(context, initValue, listener, false);
    }

    /**
     * initializedFolder must run before makeTreeList and makeFilesList, which build their adapters
     * from mRootFolder and mCurrentFolder. makeDialog inflates the dialog layout before either
     * list looks up its views.
     */
    public LocalFileDialogView(Context context, String[] initValue, IDialogDismissRequestListener listener, boolean sendContents) {
        super(context, listener);
        mContext = context;
        initializedFolder();
        makeDialog(sendContents);
        makeTreeList();
        makeFilesList(initValue);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initializedFolder(){
        String extrootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Display the virtual storage root instead of the mounted storage path
        if ( extrootPath .startsWith(DEF_STORAGE_ROOT_PATH)) {
            extrootPath = DEF_STORAGE_ROOT_PATH;
        }
        // For example, an external storage directory of /storage/emulated/0 gives a root of
        // /storage, while a path outside /storage is used unchanged.
        mRootFolder = new File(extrootPath);
        // The starting folder comes from the shared configuration and is not checked against the
        // root.
        mCurrentFolder = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH);
    }

    private void makeDialog(boolean sendContents) {
        inflateDialogView(R.layout.ims_local_file_dialog_view);
        mCloseButton = (Button) mMain.findViewById(R.id.i_local_file_close);
        mDoneButton = (Button) mMain.findViewById(R.id.i_local_file_done);
        // When sending contents, the title, the Done label and its left icon change; the selection
        // logic stays the same.
        if (sendContents) {
            ((TextView) mMain.findViewById(R.id.i_local_file_title)).setText(R.string.i_action_send_contents);
            mDoneButton.setText(R.string.send);
            mDoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_message_send_btn_default, 0, 0, 0);
        } else {
            ((TextView)mMain.findViewById(R.id.i_local_file_title)).setText(R.string.i_button_open_new_file);
        }

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearView();
            }
        });

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Only rows that are both checked and plain files are collected, so a checked
                    // folder row is skipped; with nothing checked the result is the string [].
                    JSONArray fileArray = new JSONArray();
                    for (int i = 0; i < mFileList.getCount(); i++) {
                        File file = (File) mFileList.getAdapter().getItem(i);
                        if (file.isFile() && (mFileList.isItemChecked(i))) {
                            fileArray.put(file.getAbsolutePath());
                        }
                    }

                    // The event is logged and the dialog dismissed only after the list was built;
                    // if anything above throws, the stack trace is printed and the dialog stays
                    // open.
                    EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_OPEN_NEW_FILE);
                    clearViewWithNewValue(fileArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addView();
    }

    private void makeTreeList() {
        mFolderList = (ListView) mMain.findViewById(R.id.i_local_file_tree);
        // Single choice, so only one tree row is highlighted; the same onItemClick handles both
        // lists and tells them apart by view id.
        mFolderList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFolderAdapter = new FolderListAdapter(mContext, null, mRootFolder, 1);
        mFolderList.setOnItemClickListener(this);
        mFolderList.setItemsCanFocus(false);
        mFolderList.setAdapter(mFolderAdapter);

        mFolderPath = (TextView) mMain.findViewById(R.id.i_local_file_path);
        mFolderPath.setText(getCurrentFolderPath(mCurrentFolder.getAbsolutePath()));
    }

    private void makeFilesList(String[] files) {
        mFileList = (ListView) mMain.findViewById(R.id.i_local_file_list);

        mFileAdapter = new FileListAdapter(mContext, mCurrentFolder, files);
        mFileSelectAll = (CheckBox) mMain.findViewById(R.id.i_local_select_all);
        mFileSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == mFileSelectAll.getId()) {
                    // Select-all applies the checkbox's new state to every row, folders included;
                    // Done later drops the folder rows.
                    setAllItemChecked(mFileSelectAll.isChecked());
                }
            }
        });

        mFileList.setOnItemClickListener(this);
        mFileList.setItemsCanFocus(false);
        mFileList.setAdapter(mFileAdapter);

        mBackTitle = (TextView) mMain.findViewById(R.id.i_local_file_back_text);
        mBackTitle.setText(getCurrentFolderPath(mCurrentFolder.getAbsolutePath()));

        mBackButton = (ImageButton)mMain.findViewById(R.id.i_local_file_back);

        // Computed once here so the back button starts disabled when the starting folder is
        // already the root.
        setBackButtonEnable();

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upToParent();
            }
        });
    }

    /**
     * Moves one level up unless already at the root, comparing the absolute path strings exactly.
     * Returns false when no move happened, which onKeyDown reports as an unhandled Back key.
     */
    public boolean upToParent() {
        boolean retValue = false;

        if (mCurrentFolder != null
            && (mCurrentFolder.getAbsolutePath().compareTo(mRootFolder.getAbsolutePath())) != 0) {
            mCurrentFolder = mCurrentFolder.getParentFile();

            mBackTitle.setText(getCurrentFolderPath(mCurrentFolder.getAbsolutePath()));

            // Checks are cleared row by row, then through clearChoices, before the adapter gets
            // new data, so no check carries over to the new folder's row at the same position.
            int n = mFileAdapter.getCount();
            for (int i = 0; i < n; i++) {
                mFileList.setItemChecked(i, false);
            }
            mFileList.clearChoices();
            mFileAdapter.updateData(mCurrentFolder);
            mFileList.setSelection(0);

            // updateFolderList also refreshes the tree, resets select-all and recomputes the back
            // button against the root.
            updateFolderList(mCurrentFolder);

            retValue = true;
        }

        return retValue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK :
                retValue = upToParent();
            break;

            default :
                retValue = super.onKeyDown(keyCode, event);
            break;
        }

        return retValue;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.i_local_file_tree :
                // A tree tap goes through updateFileList, which also sets mCurrentFolder and the
                // back button, while the tree adapter only learns the clicked position.
                File folder = (File) ((Adapter) parent.getAdapter()).getItem(position);
                mFolderPath.setText(getCurrentFolderPath(folder.getAbsolutePath()));
                mFolderAdapter.clickedItem(position);
                updateFileList(folder);
            break;

            case R.id.i_local_file_list :
                // A folder item opens the folder; a file item only toggles its check state
                File file = (File)((Adapter)parent.getAdapter()).getItem(position);
                if (file.isDirectory()) {
                    mBackTitle.setText(getCurrentFolderPath(file.getAbsolutePath()));
                    // The enabled-look background is set at once; the button's enabled state
                    // itself is recomputed by setBackButtonEnable inside updateFolderList.
                    mBackButton.setBackgroundResource(R.drawable.btn_selector_file_browser_up);

                    int n = mFileAdapter.getCount();
                    for(int i =0 ; i < n; i++){
                        mFileList.setItemChecked(i, false);
                    }
                    mFileList.clearChoices();
                    mFileAdapter.updateData(file);
                    mFileList.setSelection(0);

                    // mCurrentFolder has to be set before updateFolderList, whose back-button
                    // check compares it with the root.
                    mCurrentFolder = file;
                    updateFolderList(file);
                } else {
                    // The row's check state is not changed here; select-all is recomputed from the
                    // list's current checks and the rows are redrawn.
                    setSelectAllChecked();
                    mFileAdapter.notifyDataSetChanged();
                }
            break;
        }
    }

    /**
     * Select-all counts as checked when every unchecked row is a folder. Rows [folder unchecked,
     * a.txt checked] give true, [a.txt unchecked, b.txt checked] give false, and an empty or
     * folders-only list gives true.
     */
    private void setSelectAllChecked(){
        boolean allChecked = true;
        int n = mFileAdapter.getCount();
        for(int i =0 ; i < n; i++){
            if(!mFileList.isItemChecked(i)){
                //- Check if the item is related folder or not
                File file  = (File)mFileAdapter.getItem(i);
                if(file.isFile()){   //- Ignore to check folder item because folder can't be selected.
                    allChecked = false;
                    break;
                }
            }
        }

        if(allChecked){
            mFileSelectAll.setChecked(true);
        }else{
            mFileSelectAll.setChecked(false);
        }
    }

    private void setBackButtonEnable(){
        // Exact string comparison of the absolute paths, so the button is disabled only at the
        // root itself.
        if(mRootFolder.getAbsolutePath().equals(mCurrentFolder.getAbsolutePath())){
            mBackButton.setEnabled(false);
            mBackButton.setBackgroundResource(R.drawable.course_contents_menu_back_dim) ;
        }else{
            mBackButton.setEnabled(true);
            mBackButton.setBackgroundResource(R.drawable.btn_selector_file_browser_up);
        }
    }

    // Update folder info
    private void updateFileList(File folder){
        // Loads the given folder into the file list with all checks and select-all reset, makes it
        // the current folder and updates the back button; the tree is left to the caller.
        mBackTitle.setText(getCurrentFolderPath(folder.getAbsolutePath()));
        int n = mFileAdapter.getCount();
        for(int i =0 ; i < n; i++){
            mFileList.setItemChecked(i, false);
        }
        mFileList.clearChoices();
        mFileAdapter.updateData(folder);
        mFileList.setSelection(0);
        mCurrentFolder = folder;
        mFileSelectAll.setChecked(false);

        setBackButtonEnable();
    }

    // Update folder info
    private void updateFolderList(File folder){
        // Hands the folder to the tree adapter with 0, drops the tree's highlighted choice, resets
        // select-all and recomputes the back button; mCurrentFolder must already hold the new
        // folder.
        mFolderPath.setText(getCurrentFolderPath(folder.getAbsolutePath()));
        mFolderList.clearChoices();
        mFolderAdapter.changedPath(folder, 0);
        mFileSelectAll.setChecked(false);
        setBackButtonEnable();
    }

    // 전체선택 기능
    public void setAllItemChecked(boolean isChecked) {
        // Uses the list's full row count, so folder rows are checked as well; Done filters them
        // out with isFile.
        for(int i =0 ; i < mFileList.getCount(); i++){
            mFileList.setItemChecked(i, isChecked);
        }
    }

    /**
     * Drops as many leading characters from the path as the first segment of EXT_ROOT_DIR_PATH
     * has, without checking that the path starts with it. With a root of /storage/emulated/0,
     * nextSlash is 8, so /storage/emulated/0/Docs becomes /emulated/0/Docs. The path comes back
     * unchanged when it is null, is /, or has only one segment such as /storage, or when the root
     * path has no second slash.
     */
    private String getCurrentFolderPath(String currentAbsolutePath) {
        String retString = currentAbsolutePath;
        int nextSlash = -1;
        int pathNextSlash = -1;
        if (currentAbsolutePath != null) {
            nextSlash = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH.indexOf("/", 1);
            if (currentAbsolutePath.length() > 1) pathNextSlash = currentAbsolutePath.indexOf("/", 1);
        }

        if (nextSlash > 0 && pathNextSlash > 0) {
            retString = currentAbsolutePath.substring(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH.substring(0, nextSlash).length());
        }

        return retString;
    }

    /**
     * Left empty; Close and Done dismiss through clearView and clearViewWithNewValue themselves.
     */
    @Override
    protected void clearDialogView() {
    }
}
