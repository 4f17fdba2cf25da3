/*
 * Builds a popup in which the user browses local folders, checks files and sends them to students
 * chosen in a left-side panel, either by pressing the send button or by dragging files onto that
 * panel. The constructor inflates the layout into mMain, then builds the left panel, the file list
 * and the drag-shadow views, in that order. The file list's check state drives send-button
 * visibility through onCheckedOrUnchecked. Both ways of sending end in sentFiles, which turns the
 * current checks into a JSON file list and a JSON recipient list. onItemClick pushes and
 * upToParent pops the shared mPositionStack, and onDetachedFromWindow unregisters the lesson
 * listeners and releases every view.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.ClipData;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.SendContentsFileBrowserAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;

/**
 * Acts as its own item-click, long-click, select-all click and file-checked listener, so these
 * callbacks all read and write the same file list and buttons.
 */
public class SendContentsDialogView extends CustomPopup implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener,
        SendContentsFileBrowserAdapter.IsItemCheckedListener, IDragDone {

    private Button mBackButton;
    private Button mCancelButton;
    private Button mCloseButton;
    private ImageView mDivider;

    private ListView mFileList;
    private ImageButton mFileBrowserBackButton;
    private TextView mFileBrowserBackTitle;
    private CheckBox mFileBrowserSelectAll;

    private final String TAG = getClass().getSimpleName();
    /**
     * Navigation upper bound for folders under this prefix: upToParent stops here instead of at
     * the external root.
     */
    private final String DEF_STORAGE_ROOT_PATH = "/storage";

    private Context mContext;
    private LessonManager mLessonManager;
    private SendContentsFileBrowserAdapter mFileBrowserAdapter;
    /**
     * Folder shown in the file list. It starts at the contents directory and changes only in
     * onItemClick (descend) and upToParent (ascend).
     */
    private File mCurrentFolder = null;

    private IDialogDismissRequestListener mListner;
    private SendContentsLeftView mLeftView;
    private Button mSendButton;

    /**
     * The three lesson listeners are kept so that onDetachedFromWindow can unregister the same
     * objects that makeLeft registered.
     */
    private ILessonInfoChangedListener mStudentInfoListener;
    private ILessonInfoChangedListener mGroupInfoListener;
    private ILessonInfoChangedListener mGroupStudentsInfoListener;
    private FrameLayout mDragViewFrame;
    private FrameLayout mDragViewFrameMultiple;
    private ImageView mDragItemImageView;
    private TextView mDragItemName;
    private TextView mDragItemSize;
    private TextView mDragItemNumber;

    /**
     * Course data fetched in makeLeft, handed to the left panel, and cleared and dropped on
     * detach.
     */
    ArrayList<ImsStudentInfo> mStudentsData = null;
    ArrayList<ImsGroupInfo> mGroupData = null;

    /**
     * List positions saved on each descent so that going back up can scroll to the folder just
     * left. It is seeded with zeros in makeFilesList so that levels above the start folder also
     * have something to pop.
     */
    private Stack<Integer> mPositionStack = new Stack<Integer>();

    public SendContentsDialogView(Context context, String[] initValue,
            IDialogDismissRequestListener listener) {
        super(context, listener);
        mContext = context;

        mLessonManager = LessonManager.getInstance(mContext);
        // makeDialog must run first because it inflates mMain, which makeLeft, makeFilesList and
        // the lookups below all search.
        makeDialog();
        makeLeft();
        mListner = listener;
        makeFilesList(initValue);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Two drag-shadow templates: a single-file card and a multi-file card with a counter, both
        // used by onItemLongClick.
        mDragViewFrame = (FrameLayout) mMain.findViewById(R.id.i_fl_send_contents_drag_layout);
        mDragViewFrameMultiple = (FrameLayout) mMain.findViewById(R.id.i_fl_send_contents_drag_layout_multiple);
        mDragItemImageView = (ImageView) mMain.findViewById(R.id.i_iv_send_contents_drag_item_icon);
        mDragItemName = (TextView) mMain.findViewById(R.id.i_tv_send_contents_drag_item_title);
        mDragItemSize = (TextView) mMain.findViewById(R.id.i_tv_send_contents_drag_item_size);
        mDragItemNumber = (TextView) mMain.findViewById(R.id.i_tv_send_contents_drag_item_number);
        FrameLayout popupView = (FrameLayout) mMain.findViewById(R.id.i_fl_send_contents_drag_drop_message);

      final LinearLayout llPopupView = (LinearLayout)mMain.findViewById(R.id.i_ll_send_contents_drag_drop);
      final TextView tvPopup = (TextView)mMain.findViewById(R.id.i_tv_send_contents_drag_drop_message);
      // Posted so that it runs after layout, when the TextView has a measured line count to check.
      llPopupView.post(new Runnable() {
          public void run() {
              // Enlarge the drag & drop hint when its message wraps
              if (tvPopup.getLineCount() > 1) {
                  FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)llPopupView.getLayoutParams();
                  lp.height = DisplayUtil.ToPixel.dp(135);
                  llPopupView.setLayoutParams(lp);
              }
          }
      });
        // The drag-and-drop hint frame is hidden after 3000 ms.
        removePopupMessageAfterTimeout(3000, popupView);

        EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_SEND_FILES);
    }

    /**
     * Inflates the dialog layout and wires its four buttons. Back asks the dismiss listener to
     * close the dialog, while close and cancel both call clearView.
     */
    private void makeDialog() {
        int resId = R.layout.ims_send_contents_view;
        inflateDialogView(resId);
        mDivider = (ImageView) mMain.findViewById(R.id.application_mgr_list_close_divider);
        mBackButton = (Button) mMain.findViewById(R.id.send_contents_view_icon);
        mBackButton.setCompoundDrawables(SchoolLogoImage.getArrowLogoImage(), null, null, null);
        mCancelButton = (Button) mMain.findViewById(R.id.i_ib_send_contents_close_icon);
        mCloseButton = (Button) mMain.findViewById(R.id.i_ib_send_close_icon);
        mSendButton = (Button) mMain.findViewById(R.id.i_ib_send_contents_send_icon);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListner.requestDismiss();
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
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
                // While H.264 screen sharing is active, sending is refused with a toast, and the
                // buttons are left unchanged.
                if (ButtonInfo.isH264ScreenShareMode()) {
                    ImsToast.show(mContext, R.string.i_cannot_screenshare, 0);
                    return;
                }
                // -1 means no dragged item, so only the checked file rows are sent.
                sentFiles(-1);
                // After a send, the close button replaces the cancel button, as in
                // hideActionViews.
                mCloseButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.GONE);

            }
        });
        addView();
    }

    /**
     * Creates the recipient panel, fills it with the course's students and groups, and keeps it in
     * sync by registering with LessonManager the listeners that each setter returns. Every
     * recipient starts checked.
     */
    private void makeLeft() {
        mLeftView = new SendContentsLeftView(mContext);
        // This dialog gets the drag-done callback, and mViewController lets a drop on the panel
        // trigger sentFiles.
        mLeftView.registerDragDoneListener(this);
        // mViewController is a field initializer, so it is already set when the constructor body
        // reaches this call.
        mLeftView.setViewController(mViewController);

        mStudentsData = ImsCoreServerMgr.getInstance(mContext).getCourseStudentsList();
        mGroupData = ImsCoreServerMgr.getInstance(mContext).getCourseGroupList();

        FrameLayout left = (FrameLayout) mMain.findViewById(R.id.i_fl_send_contents_left);
        left.addView(mLeftView);
        mStudentInfoListener = mLeftView.setStudentListData(mStudentsData);
        mGroupInfoListener = mLeftView.setGroupListData(mGroupData);
        mGroupStudentsInfoListener = mLeftView.setGroupStudentListData(mGroupData);

        mLessonManager.registerILessonInfoChangedListener(mStudentInfoListener);
        mLessonManager.registerILessonInfoChangedListener(mGroupInfoListener);
        mLessonManager.registerILessonInfoChangedListener(mGroupStudentsInfoListener);
        mLeftView.setAllItemChecked(true);
    }

    /**
     * Looks up the browser widgets, opens the contents directory in a
     * SendContentsFileBrowserAdapter, shows its breadcrumb and seeds the position stack.
     * Select-all clicks go to this.onClick and the back arrow to upToParent.
     */
    private void makeFilesList(String[] files) {
        mFileList = (ListView) mMain.findViewById(R.id.i_lv_send_contents_file_browser);

        mFileBrowserBackButton = (ImageButton) mMain
                .findViewById(R.id.i_ib_send_contents_file_browser_back_icon);

        mFileBrowserBackTitle = (TextView) mMain
                .findViewById(R.id.i_tv_send_contents_file_browser_back_title);
        mFileBrowserSelectAll = (CheckBox) mMain
                .findViewById(R.id.i_cb_send_contents_file_browser_select_all);
        mFileList.setOnItemClickListener(this);
        mFileList.setOnItemLongClickListener(this);
        mFileList.setItemsCanFocus(false);
        mCurrentFolder = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH);
        mFileBrowserAdapter = new SendContentsFileBrowserAdapter(mContext, mCurrentFolder);
        mFileList.setAdapter(mFileBrowserAdapter);
        // The adapter reports check changes back through onCheckedOrUnchecked, which updates the
        // send button.
        mFileBrowserAdapter.setIsItemCheckedListener(this);
        mFileBrowserBackTitle.setText(Html.fromHtml(getModifiedPath(mCurrentFolder.getAbsolutePath())));

        // One saved scroll position per directory level of the start folder
        String dirs[] = mCurrentFolder.getAbsolutePath().split("/");
        // For example, a path "/a/b" splits into "", "a" and "b", so three zeros are pushed.
        for (int i = 0; i < dirs.length; i++)
            mPositionStack.push(0);

        mFileBrowserSelectAll.setOnClickListener(this);

        mFileBrowserBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                upToParent();
            }
        });
    }

    /**
     * Moves mCurrentFolder one level up and returns whether it moved. Under /storage it stops at
     * /storage; anywhere else it stops at the external root, and the back icon is dimmed on
     * arrival at either root. A null folder or a folder already at its root returns false and
     * changes nothing.
     */
    private boolean upToParent() {
        boolean blnExistParent = false;

        if (mCurrentFolder == null) {
            return blnExistParent;
        }

        if (mCurrentFolder.getAbsolutePath().startsWith(DEF_STORAGE_ROOT_PATH) == true) {
            if (!mCurrentFolder.getAbsolutePath().equals(DEF_STORAGE_ROOT_PATH)) {
                mCurrentFolder = mCurrentFolder.getParentFile();
                blnExistParent = true;
                if (mCurrentFolder.getAbsolutePath().equals(DEF_STORAGE_ROOT_PATH)) {
                    mFileBrowserBackButton.setBackgroundResource(R.drawable.course_contents_menu_back_dim);
                }
            }
        } else {
            if (!mCurrentFolder.getAbsolutePath()
                    .equals(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH)) {
                mCurrentFolder = mCurrentFolder.getParentFile();
                blnExistParent = true;
                if (mCurrentFolder.getAbsolutePath().equals(
                        ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH)) {
                    mFileBrowserBackButton.setBackgroundResource(R.drawable.course_contents_menu_back_dim);
                }
            }
        }

        if (blnExistParent == true) {
            mFileBrowserBackTitle
                    .setText(Html.fromHtml(getModifiedPath(mCurrentFolder.getAbsolutePath())));

            // Rows are unchecked using the old folder's count before reloading, because the list
            // keeps check state by position and would otherwise carry it onto the new folder's
            // rows.
            int n = mFileBrowserAdapter.getCount();
            for (int i = 0; i < n; i++) {
                mFileList.setItemChecked(i, false);
            }

            mFileBrowserAdapter.updateData(mCurrentFolder);
            // Restores the position saved when this folder was entered and places that row about
            // half the list's height minus 40 px from the top. For example, a list 600 px tall
            // gives an offset of 260 px.
            mFileList.setSelectionFromTop((int) mPositionStack.pop(), (mFileList.getHeight() / 2) - 40);
            mFileBrowserSelectAll.setChecked(false);
        }

        return blnExistParent;
    }

    /**
     * Writes each row's check state back as read, and calls onCheckedOrUnchecked once per row.
     * That method recounts from the list, so the -100 argument does not affect the result.
     */
    private void ListViewItemChecked() {
        int n = mFileBrowserAdapter.getCount();
        for (int i = 0; i < n; i++) {
            if (mFileList.isItemChecked(i)) {
                mFileList.setItemChecked(i, true);
            } else {
                mFileList.setItemChecked(i, false);
            }
            onCheckedOrUnchecked(-100);
        }
    }

    /**
     * Covers every row, folders included, because it uses the list's count.
     */
    private void setAllItemChecked(boolean isChecked) {
        for (int i = 0; i < mFileList.getCount(); i++) {
            mFileList.setItemChecked(i, isChecked);
        }
    }

    /**
     * Sets select-all only when every file row is checked; folder rows are ignored. For example,
     * with rows [folder, a checked, b unchecked] the result is false. A folder that holds no
     * files, or only folders, gives true.
     */
    private void setSelectAllChecked() {
        boolean allChecked = true;
        int n = mFileBrowserAdapter.getCount();
        for (int i = 0; i < n; i++) {
            if ((!mFileList.isItemChecked(i)) && ((File) mFileBrowserAdapter.getItem(i)).isFile()) {
                allChecked = false;
                break;
            }
        }
        if (allChecked) {
            mFileBrowserSelectAll.setChecked(true);
        } else {
            mFileBrowserSelectAll.setChecked(false);
        }
    }

    /**
     * Cuts from the path as many leading characters as the external root's first segment has,
     * without checking that they match. For example, with a root of "/a/b" the prefix is "/a", so
     * "/a/c" becomes "/c". A null path is returned as null, and a path with no second slash is
     * returned unchanged.
     */
    private String getCurrentFolderPath(String currentAbsolutePath) {
        String retString = null;

        retString = currentAbsolutePath;
        if (currentAbsolutePath != null) {
            int nextSlash = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH.indexOf("/", 1);
            int pathNextSlash = -1;
            if (currentAbsolutePath.length() > 1) {
                pathNextSlash = currentAbsolutePath.indexOf("/", 1);
            }
            if (nextSlash > 0 && pathNextSlash > 0) {
                retString = currentAbsolutePath
                        .substring(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH.substring(0, nextSlash)
                                .length());
            }
        }

        return retString;
    }

    /**
     * Nothing extra to clear here; teardown happens in onDetachedFromWindow.
     */
    @Override
    protected void clearDialogView() {
    }

    /**
     * Unregisters the lesson listeners before recycling the left panel, so that LessonManager no
     * longer reaches views being released. Each recycle step is wrapped so that a failure there
     * still lets the references be dropped and the base class detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        mLessonManager.unregisterILessonInfoChangedListener(mStudentInfoListener);
        mLessonManager.unregisterILessonInfoChangedListener(mGroupInfoListener);
        mLessonManager.unregisterILessonInfoChangedListener(mGroupStudentsInfoListener);
        if (mStudentsData != null){
            mStudentsData.clear();
            mStudentsData = null;
        }
        if (mGroupData != null){
            mGroupData.clear();
            mGroupData = null;
        }
        if (mLeftView != null) {
            try {
                RecycleUtils.recursiveRecycle(mLeftView);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        mLeftView = null;

        // The back button's arrow drawable came from SchoolLogoImage in makeDialog.
        SchoolLogoImage.removeBitmapDrawble();
        
        try {
            if (mFileList != null)
                RecycleUtils.recursiveRecycle(mFileList);
        
            if (mDragViewFrame != null)
                RecycleUtils.recursiveRecycle(mDragViewFrame);
            
            if (mDragViewFrameMultiple != null)
                RecycleUtils.recursiveRecycle(mDragViewFrameMultiple);
        } catch (Exception e) {
            MLog.e("SendContentsDialogView", e);   
        }

        mMain = null;
        mStudentInfoListener = null;
        mGroupInfoListener = null;
        mGroupStudentsInfoListener = null;
        mDragViewFrame = null;
        mFileList = null;
        mFileBrowserBackTitle = null;
        mFileBrowserSelectAll = null;
        mFileBrowserBackButton = null;
        mSendButton = null;
        mCancel = null;
        mDragItemImageView = null;
        mDragItemName = null;
        mDragItemSize = null;
        mDragItemNumber = null;
        mDragViewFrameMultiple = null;

        mBackButton = null;
        mCloseButton = null;
        mListner = null;
        mDivider = null;
        super.onDetachedFromWindow();
    }

    /**
     * Starts a drag for a file row; a long-press on a folder is consumed without a drag. The
     * shadow count is the number of checked rows plus the pressed row if it is unchecked. For
     * example, with two rows checked and an unchecked third row pressed, the count is 3 and the
     * multi-file card is used.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        if (v == null) {
            return false;
        }
        File fileItem = (File) mFileList.getAdapter().getItem(position);
        if (fileItem == null || fileItem.isDirectory()) {
            return true;
        }

        boolean isCheckedFileDragged = false;
        int count = 0;
        int n = mFileBrowserAdapter.getCount();
        for (int i = 0; i < n; i++) {
            if (mFileList.isItemChecked(i)) {
                if (i == position) {
                    isCheckedFileDragged = true;
                }
                count++;
            }
        }
        if (!isCheckedFileDragged) {
            count++;
        }

        if (count > 1) {
            mDragItemNumber.setVisibility(View.VISIBLE);
            mDragItemNumber.setText(" " + count);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewFrameMultiple);
            // The clip carries no content; the pressed row's position travels as the drag's local
            // state and later reaches sentFiles as filePosition.
            ClipData data = ClipData.newPlainText("", "");
            v.startDrag(data, shadowBuilder, position, 0);
        } else {
            mDragItemName.setText(fileItem.getName());
            // The size is rounded up to whole KB: 1025 bytes gives (1025+1023)/1024 = 2 KB, and 0
            // bytes gives 0 KB.
            mDragItemSize.setText((((int) ((fileItem.length() + 1023) / 1024)) + " KB"));
            mDragItemImageView.setImageResource(ContentsUtils.getSmallIcon(fileItem.getName()));
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewFrame);
            ClipData data = ClipData.newPlainText("", "");
            v.startDrag(data, shadowBuilder, position, 0);
        }
        return true;
    }

    /**
     * On a folder row, it opens that folder, pushes the clicked position for upToParent, clears
     * all checks and select-all, and reloads the adapter. On a file row, it refreshes select-all
     * and the send button from the list's current checks and redraws the rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = null;
        switch (parent.getId()) {
        case R.id.i_lv_send_contents_file_browser:
            file = (File) parent.getAdapter().getItem(position);
            if (file.isDirectory()) {
                mCurrentFolder = file;
                mFileBrowserBackTitle.setText(Html.fromHtml(getModifiedPath(mCurrentFolder
                        .getAbsolutePath())));
                mFileBrowserBackButton.setBackgroundResource(R.drawable.btn_selector_file_browser_up);
                mFileBrowserSelectAll.setChecked(false);
                mPositionStack.push(position);
                mFileList.setSelection(0);
                // Rows are unchecked before updateData for the same position-keyed reason as in
                // upToParent.
                int n = mFileBrowserAdapter.getCount();
                for (int i = 0; i < n; i++) {
                    mFileList.setItemChecked(i, false);
                }

                mFileBrowserAdapter.updateData(mCurrentFolder);
                mFileList.setSelection(0);
            } else {
                setSelectAllChecked();
                ListViewItemChecked();
                mFileBrowserAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Back and Clear close the dialog through the dismiss listener instead of the default key
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_CLEAR:
            mListner.requestDismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles the select-all checkbox only, since it is the one view given this listener. Checking
     * it also checks folder rows, but sentFiles later skips them.
     */
    @Override
    public void onClick(View v) {
        setAllItemChecked(mFileBrowserSelectAll.isChecked());
        if (mFileBrowserSelectAll.isChecked()) {
            onCheckedOrUnchecked(mFileBrowserAdapter.getCount());
        } else {
            onCheckedOrUnchecked(0);
        }
    }

    /**
     * Collects every checked file, skipping folders even if checked. It also adds the dragged file
     * when filePosition is 0 or more and that row was not already checked. For example, with two
     * checked files and an unchecked dragged file, fileCount is 3; dragging a checked file keeps
     * it at 2. Any exception is printed and swallowed, and then nothing is passed to
     * clearViewWithNewValue.
     */
    private void sentFiles(int filePosition) {
        try {
            HashMap<String, Integer> studentToNoOfFileSent = new HashMap<String,   Integer>();
            int fileCount = 0;
            boolean dragItemChecked = false;
            int n = mFileList.getCount();
            JSONArray fileArray = new JSONArray();
            for (int i = 0; i < n; i++) {
                File file = (File) mFileList.getAdapter().getItem(i);
                if (file.isFile() == true && mFileList.isItemChecked(i) == true) {
                    fileCount++;
                    if (filePosition == i) {
                        dragItemChecked = true;
                    }
                    fileArray.put(FSObjFile.makeSimpleJsonObject(file.getAbsolutePath(), file.length(),
                            null));
                }
            }
            // If drag item is not in checked files
            if (dragItemChecked == false && filePosition >= 0) {
                File file = (File) mFileList.getAdapter().getItem(filePosition);
                fileArray.put(FSObjFile.makeSimpleJsonObject(file.getAbsolutePath(), file.length(),
                        null));
                fileCount++;
            }
            JSONArray dstArray = new JSONArray();
            // Tab 0 takes checked online students from the flat student list. Any other tab takes
            // every member of each checked group whose status is not offline.
            if (mLeftView.getCurrentTab() == 0) {
                ListView list = mLeftView.getStudentListView();
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    ImsStudentInfo student = (ImsStudentInfo) adapter.getItem(i);
                    if (list.isItemChecked(i) == true && student.isOnline()) {
                        student.setFileCount(fileCount);
                        studentToNoOfFileSent.put(student.getID(), fileCount);
                        dstArray.put(FSObjMember.makeSimpleJsonObject(student.getIPAddr(),
                                student.getID(), student.getName(), null));
                    }
                }
            } else {
                ExpandableListView list = mLeftView.getGroupStudentListView();
                ExpandableListAdapter adapter = list.getExpandableListAdapter();
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (list.isItemChecked(i)) {
                        for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                            ImsStudentInfo student = (ImsStudentInfo) adapter.getChild(i, j);
                            if (student.getStatus() != ImsStudentInfo.STATUS.STATUS_OFFLINE) {
                                student.setFileCount(fileCount);
                                studentToNoOfFileSent.put(student.getID(), fileCount);
                                dstArray.put(FSObjMember.makeSimpleJsonObject(student.getIPAddr(),
                                        student.getID(), student.getName(), null));
                            }
                        }
                    }
                }
            }

            // Each recipient's file count goes both onto its ImsStudentInfo and into this map for
            // the left panel.
            mLeftView.setFilesSentInfo(studentToNoOfFileSent);
            clearViewWithNewValue(fileArray.toString(), dstArray.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts on a Handler for the calling thread's looper, so the view is hidden on that thread
     * after the given number of milliseconds.
     */
    private void removePopupMessageAfterTimeout(long time, final View v) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                v.setVisibility(View.GONE);
            }
        }, time);
    }

    @Override
    public void onCheckedOrUnchecked(int checkboxCheckCount) {
        int count = 0;
        MLog.d(TAG, "onCheckedOrUnchecked called");
        int n = mFileList.getCount();

        MLog.d(TAG, "mFileList.getCount() " + mFileList.getCount());
    
        for (int i = 0; i < n; i++) {
            if (mFileList.isItemChecked(i)) {
                count++;
            }
        }
        MLog.d(TAG, "onCheckedOrUnchecked " + count);
        if (count != 0) {
            mSendButton.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mSendButton.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Given to the left panel in makeLeft. It ignores studentsData because sentFiles reads
     * recipients directly from the panel's own checks.
     */
    private IContentViewController mViewController = new IContentViewController() {
        @Override
        public void sendFiles(List<ImsStudentInfo> studentsData, int filePosition) {
            MLog.d(TAG, "mViewController sendFiles filePosition " + filePosition);
            sentFiles(filePosition);
        }
    };

    public interface IContentViewController {
        public void sendFiles(List<ImsStudentInfo> studentsData, int filePosition);
    }

    public interface INavigationLeftView {
        public void setViewController(IContentViewController viewController);
    }

    /**
     * The same button swap as after a send: close becomes visible and cancel is hidden.
     */
    @Override
    public void hideActionViews() {
        mCloseButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
    }

    /**
     * Builds the breadcrumb title. It keeps the path from the contents directory name onward, or
     * else drops only the leading slash, and turns each slash into " > ". For example, "/x/y"
     * becomes "x > y" before highlighting.
     */
    private String getModifiedPath(String currentFullPath) {
        String startPath;
        String fullPath = currentFullPath;
        int startIndex = fullPath.indexOf(ContentsUtils.CONTENTS_BASIC_DIR_NAME);
        if (startIndex != -1) {
            startPath = fullPath.substring(startIndex).replace("/", " > ");
        } else {
            boolean startCheck = fullPath.startsWith("/");
            if (startCheck) {
                startPath = fullPath.substring(1);
            } else {
                startPath = fullPath;
            }
            startPath = startPath.replace("/", " > ");
        }
        return setCurrentFolderColor(startPath);
    }

    /**
     * Highlights the last breadcrumb segment in bold orange HTML. In "x > y", the last ">" is at
     * index 2, so s1 is "x >" and s2 = substring(4) = "y", skipping the space after ">", which is
     * added back inside the font tag. A string with no ">" is highlighted as a whole, and null
     * gives an empty string.
     */
    private String setCurrentFolderColor(String startPath) {
        String total_string = "";
        String s1 = "", s2 = "";
        if (startPath != null) {
            int cur_index = startPath.lastIndexOf(">");
            if (cur_index != -1) {
                s1 = startPath.substring(0, cur_index + 1);
                s2 = startPath.substring(cur_index + 2);
                total_string = s1 + "<b><font color=\"#e08a00\">" + " " + s2 + "</font></b>"; 
            } else {
                s2 = startPath;
                total_string = s1 + "<b><font color=\"#e08a00\">" + " " + s2 +"</font></b>"; 
            }
        }
        return total_string;
    }

}
