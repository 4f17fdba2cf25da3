/*
 * Builds the group send-files popup from a layout and wires its two panes. The left pane is a
 * student list taken from the core client's group list, and the right pane is a folder browser
 * that starts at the shared contents directory. Folder navigation updates mCurrentFolder, the
 * breadcrumb title and mPositionStack together, and each change of check state ends in
 * onCheckedOrUnchecked, which shows the send button only while some row is checked. sendFiles
 * collects the checked sendable files and the checked online members and closes with them, and
 * onDetachedFromWindow undoes the listener registration made while building the left pane.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.SendContentsFileBrowserAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;

/**
 * Send-files popup of a student in group activity: the left pane picks the teacher and the other
 * members of the own group, the right pane browses files. The send button hands three values to
 * the listener: the teacher flag ("true"/"false"), the files as a JSON array and the members as a
 * JSON array. A non-null extension list limits the files that can be sent, e.g. {".jpg", ".png"}.
 */
public class SendContentsGroupDialogView extends CustomPopup implements AdapterView.OnItemClickListener,
        View.OnClickListener, SendContentsFileBrowserAdapter.IsItemCheckedListener {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private LessonManager mLessonManager;
    private IDialogDismissRequestListener mListener;
    /**
     * Allowed filename endings; null means any file may be sent.
     */
    private String[] mExtFilter;

    private Button mBackButton;
    private Button mCancelButton;
    private Button mSendButton;

    private ListView mFileList;
    private ImageButton mFileBrowserBackButton;
    private TextView mFileBrowserBackTitle;
    private CheckBox mFileBrowserSelectAll;
    private SendContentsFileBrowserAdapter mFileBrowserAdapter;
    /**
     * Folder whose contents the file list currently shows.
     */
    private File mCurrentFolder = null;
    /**
     * Row positions of the folders entered, so going up can scroll back to the folder that was
     * opened.
     */
    private Stack<Integer> mPositionStack = new Stack<Integer>();

    private SendContentsGroupLeftView mLeftView;
    private ILessonInfoChangedListener mStudentInfoListener;
    private ArrayList<ImsStudentInfo> mStudentsData = null;

    public SendContentsGroupDialogView(Context context, String[] extFilter, IDialogDismissRequestListener listener) {
        super(context, listener);
        mContext = context;
        mListener = listener;
        mExtFilter = extFilter;
        mLessonManager = LessonManager.getInstance(mContext);

        makeDialog();
        makeLeft();
        makeFilesList();
        // Focus lets the popup itself receive key events such as the Back key handled in onKeyUp.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void makeDialog() {
        inflateDialogView(R.layout.ims_group_send_contents_view);
        mBackButton = (Button) mMain.findViewById(R.id.send_contents_view_icon);
        mCancelButton = (Button) mMain.findViewById(R.id.i_ib_send_contents_close_icon);
        mSendButton = (Button) mMain.findViewById(R.id.i_ib_send_contents_send_icon);

        // Back and cancel both close without returning a value.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearView();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearView();
            }
        });
        mSendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendFiles();
            }
        });
        // Hidden until at least one file is checked; see onCheckedOrUnchecked.
        mSendButton.setVisibility(View.GONE);
        addViewAsMatchParent();
    }

    private void makeLeft() {
        mLeftView = new SendContentsGroupLeftView(mContext);
        FrameLayout left = (FrameLayout) mMain.findViewById(R.id.i_fl_send_contents_left);
        left.addView(mLeftView);

        mStudentsData = ImsCoreClientMgr.getInstance(mContext).getCourseMyGroupStudentsList();
        // A null group list is replaced by an empty one so the left view always gets a list.
        if (mStudentsData == null) {
            mStudentsData = new ArrayList<ImsStudentInfo>();
        }
        mStudentInfoListener = mLeftView.setStudentListData(mStudentsData);
        // The left view may hand back no listener; only a returned one is registered, and
        // onDetachedFromWindow unregisters it.
        if (mStudentInfoListener != null) {
            mLessonManager.registerILessonInfoChangedListener(mStudentInfoListener);
        }
        // All recipients start selected.
        mLeftView.setAllItemChecked(true);
    }

    private void makeFilesList() {
        mFileList = (ListView) mMain.findViewById(R.id.i_lv_send_contents_file_browser);
        mFileBrowserBackButton = (ImageButton) mMain.findViewById(R.id.i_ib_send_contents_file_browser_back_icon);
        mFileBrowserBackTitle = (TextView) mMain.findViewById(R.id.i_tv_send_contents_file_browser_back_title);
        mFileBrowserSelectAll = (CheckBox) mMain.findViewById(R.id.i_cb_send_contents_file_browser_select_all);

        mFileList.setOnItemClickListener(this);
        mFileList.setItemsCanFocus(false);
        mCurrentFolder = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH);
        mFileBrowserAdapter = new SendContentsFileBrowserAdapter(mContext, mCurrentFolder);
        mFileBrowserAdapter.setIsItemCheckedListener(this);
        mFileList.setAdapter(mFileBrowserAdapter);
        mFileBrowserBackTitle.setText(Html.fromHtml(getModifiedPath(mCurrentFolder.getAbsolutePath())));

        // Seeds one 0 per path segment so that going up above the start folder still pops an entry
        // and scrolls to the top, e.g. "/x/y" splits into "", "x", "y" and pushes three zeros.
        String dirs[] = mCurrentFolder.getAbsolutePath().split("/");
        for (int i = 0; i < dirs.length; i++) {
            mPositionStack.push(0);
        }

        mFileBrowserSelectAll.setOnClickListener(this);
        mFileBrowserBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upToParent();
            }
        });
    }

    /**
     * A file can be sent when no extension list is given or its name ends with one of them.
     */
    private boolean isSendable(File file) {
        // Directories and missing paths are never sendable, so select-all and sending both skip
        // them.
        if (file == null || !file.isFile()) {
            return false;
        }
        if (mExtFilter == null) {
            return true;
        }
        String name = file.getName();
        for (String ext : mExtFilter) {
            // Plain case-sensitive suffix match: with {".jpg"} the name "a.JPG" is rejected.
            if (ext != null && name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private boolean upToParent() {
        // Refuses to climb above the external root or the filesystem root; false means nothing
        // changed.
        if (mCurrentFolder == null
                || mCurrentFolder.getAbsolutePath().equals(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH)
                || mCurrentFolder.getParentFile() == null) {
            return false;
        }
        mCurrentFolder = mCurrentFolder.getParentFile();
        // Dims the up button once the external root is reached, since no higher folder can be
        // opened from there.
        if (mCurrentFolder.getAbsolutePath().equals(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH)) {
            mFileBrowserBackButton.setBackgroundResource(R.drawable.course_contents_menu_back_dim);
        }
        mFileBrowserBackTitle.setText(Html.fromHtml(getModifiedPath(mCurrentFolder.getAbsolutePath())));
        // Clears checks before reloading: the list keeps check state by row position, so old
        // checks would otherwise land on the parent's rows.
        setAllItemChecked(false);
        mFileBrowserAdapter.updateData(mCurrentFolder);
        // Restores the row of the folder just left, placed roughly mid-list at half the list
        // height less 40 px.
        int position = mPositionStack.isEmpty() ? 0 : mPositionStack.pop();
        mFileList.setSelectionFromTop(position, (mFileList.getHeight() / 2) - 40);
        mFileBrowserSelectAll.setChecked(false);
        // Nothing is checked after the reload, so the recount hides the send button.
        onCheckedOrUnchecked(0);
        return true;
    }

    private void setAllItemChecked(boolean isChecked) {
        for (int i = 0; i < mFileList.getCount(); i++) {
            File file = (File) mFileBrowserAdapter.getItem(i);
            mFileList.setItemChecked(i, isChecked && isSendable(file));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = (File) parent.getAdapter().getItem(position);
        if (file == null) {
            return;
        }
        // Entering a folder mirrors upToParent in reverse: its row position is pushed for the way
        // back, and the new listing starts unchecked at the top.
        if (file.isDirectory()) {
            mCurrentFolder = file;
            mFileBrowserBackTitle.setText(Html.fromHtml(getModifiedPath(mCurrentFolder.getAbsolutePath())));
            mFileBrowserBackButton.setBackgroundResource(R.drawable.btn_selector_file_browser_up);
            mFileBrowserSelectAll.setChecked(false);
            mPositionStack.push(position);
            setAllItemChecked(false);
            mFileBrowserAdapter.updateData(mCurrentFolder);
            mFileList.setSelection(0);
            onCheckedOrUnchecked(0);
        } else {
            if (!isSendable(file)) {
                // Files outside the extension list cannot be picked.
                mFileList.setItemChecked(position, false);
                ImsToast.show(mContext, R.string.i_send_contents_toast_wanring, 0);
            }
            // Redraws the rows so their check marks follow the list's check state, then recounts
            // for the send button.
            mFileBrowserAdapter.notifyDataSetChanged();
            onCheckedOrUnchecked(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Registered only on the select-all checkbox.
        setAllItemChecked(mFileBrowserSelectAll.isChecked());
        // Redraws so check marks follow the new state; select-all never checks folders or
        // filtered-out files.
        mFileBrowserAdapter.notifyDataSetChanged();
        onCheckedOrUnchecked(0);
    }

    @Override
    public void onCheckedOrUnchecked(int position) {
        // Counts every checked row in the current listing; one or more shows the button, e.g. two
        // checked files give count 2 and a visible button.
        int count = 0;
        int n = mFileList.getCount();
        for (int i = 0; i < n; i++) {
            if (mFileList.isItemChecked(i)) {
                count++;
            }
        }
        mSendButton.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
    }

    private void sendFiles() {
        try {
            JSONArray fileArray = new JSONArray();
            int n = mFileList.getCount();
            for (int i = 0; i < n; i++) {
                File file = (File) mFileList.getAdapter().getItem(i);
                // isSendable is checked again so a checked folder or a filtered file is never
                // sent.
                if (mFileList.isItemChecked(i) && isSendable(file)) {
                    fileArray.put(FSObjFile.makeSimpleJsonObject(file.getAbsolutePath(), file.length(), null));
                }
            }

            JSONArray dstArray = new JSONArray();
            ListView list = mLeftView.getStudentListView();
            ListAdapter adapter = list.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    ImsStudentInfo student = (ImsStudentInfo) adapter.getItem(i);
                    // Offline members are skipped even when checked; the teacher choice travels
                    // separately as the first value.
                    if (list.isItemChecked(i) && student.getStatus() != ImsStudentInfo.STATUS.STATUS_OFFLINE) {
                        dstArray.put(FSObjMember.makeSimpleJsonObject(student.getIPAddr(), student.getID(),
                                student.getName(), null));
                    }
                }
            }

            // Values in order: teacher flag, file array, member array; an exception before this
            // point is logged and the popup stays open.
            clearViewWithNewValue(String.valueOf(mLeftView.isCheckedTeacher()), fileArray.toString(),
                    dstArray.toString());
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back and Clear close the popup and consume the key; other keys go to the default
        // handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_CLEAR:
            clearView();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void clearDialogView() {
        clearView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener registered in makeLeft so the lesson manager no longer calls into
        // this view once it is gone.
        if (mStudentInfoListener != null) {
            mLessonManager.unregisterILessonInfoChangedListener(mStudentInfoListener);
        }
        if (mLeftView != null) {
            mLeftView.clear();
        }
        try {
            // Recycling failures are only logged so the detach still clears references and reaches
            // super.
            if (mFileList != null) {
                RecycleUtils.recursiveRecycle(mFileList);
            }
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
        mStudentInfoListener = null;
        mLeftView = null;
        mStudentsData = null;
        mFileList = null;
        mListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Same breadcrumb as the teacher's send dialog: "a > b > c" with the last part in bold orange.
     */
    private String getModifiedPath(String currentFullPath) {
        // Example: "/a/b/c" becomes "a > b > c", which is cut after the last '>' into "a > b >"
        // plus the highlighted " c"; a single-segment path such as "a" is highlighted whole.
        String path = currentFullPath.startsWith("/") ? currentFullPath.substring(1) : currentFullPath;
        path = path.replace("/", " > ");
        int cur = path.lastIndexOf(">");
        if (cur != -1) {
            return path.substring(0, cur + 1) + "<b><font color=\"#e08a00\">" + " " + path.substring(cur + 2) + "</font></b>";
        }
        return "<b><font color=\"#e08a00\">" + " " + path + "</font></b>";
    }
}
