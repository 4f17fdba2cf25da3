/*
 * Builds a collapsible left panel that lists course files in an expandable list, lets the user
 * pick one file to open or several to delete, and slides open or shut with animations. A host
 * supplies an ICustomActionListener, which receives the chosen content and numeric notify codes
 * from the buttons, and an animation callback that hears the start and end of each slide.
 * setContentListData installs a fresh adapter, and the update, remove and module methods then
 * change that adapter in place and refresh the empty-list message. mContentOpenInfo remembers
 * which file is currently opened, so its single-choice highlight can be restored after delete mode
 * or after removals. The list switches between single choice for opening and multiple choice for
 * picking files to delete.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.leftview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ICustomActionListener;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ContentOpenInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ContentsExpandableListAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel view that handles its own button clicks and routes list child clicks through the two
 * listener fields declared below.
 */
public class CourseStudentLeftView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = CourseStudentLeftView.class.getSimpleName();

    private View                     mRootView;
    private Context                  mContext;
    private LinearLayout             mTitleLayout;
    private TextView                 mTabTitle;
    private ExpandableListView       mContentsList;
    private LinearLayout             mCourseFilesBtnLayout = null;
    private LinearLayout             mCourseFilesBtnSelectLayout = null;
    /**
     * Set only by animationFadeInOut(2); the hide animation's end handler reads it and clears it,
     * so the whole view turns INVISIBLE once, after the slide has finished.
     */
    private boolean                  mInvisibleAfterAnimation = false;
    private TextView                 mNoContentsList;

    private ICustomActionListener    mCustomActionListener;
    private BaseLessonFragment.CourseLeftViewAnimationListener mAnimationCallbackListener = null;
    /**
     * Holds the opened flag, the opened content and its group and child positions;
     * selectContentInfo fills it and setCourseFilesSelectLayout(false) reads the positions to
     * re-check that row.
     */
    private ContentOpenInfo          mContentOpenInfo = null;

    public CourseStudentLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflater returns the root that was passed in, so mRootView is
        // this view and the layout's children hang directly under it.
        mRootView = vi.inflate(R.layout.ims_s_tab_course_left_layout, this, true);

        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mTitleLayout = (LinearLayout) mRootView.findViewById(R.id.i_s_tv_tab_title_layout);
        mTabTitle    = (TextView) mRootView.findViewById(R.id.i_s_tv_tab_title);

        // Each of these ids has a matching case in onClick, which turns the click into a listener
        // call, a mode change or the delete dialog.
        mRootView.findViewById(R.id.i_s_opened_bar_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.i_s_closed_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.i_s_bt_open_file).setOnClickListener(this);
        mRootView.findViewById(R.id.i_s_bt_delete_file).setOnClickListener(this);
        mRootView.findViewById(R.id.i_s_coursefiles_btn_select_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.i_s_coursefiles_btn_select_done).setOnClickListener(this);

        mContentsList = (ExpandableListView)mRootView.findViewById(R.id.i_s_lv_course_contents);
        // Single choice is the normal mode, used to highlight the opened file; delete mode
        // switches the list to multiple choice and back.
        mContentsList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        mContentsList.setOnGroupClickListener(mCourseFilesTabOnGroupClickListener);
        mContentsList.setOnChildClickListener(mCourseFilesTabOnChildClickListener);

        mCourseFilesBtnLayout = (LinearLayout)mRootView.findViewById(R.id.i_s_coursefiles_btn_layout);
        mCourseFilesBtnSelectLayout = (LinearLayout)mRootView.findViewById(R.id.i_s_coursefiles_btn_select_layout);
        mNoContentsList = (TextView)mRootView.findViewById(R.id.i_s_tv_no_course_contents);

        // Initialize the configuration of current content status.
        mContentOpenInfo = new ContentOpenInfo();
        mContentOpenInfo.reset();
    }

    public void setAnimationCallbackListener(BaseLessonFragment.CourseLeftViewAnimationListener l) {
        mAnimationCallbackListener = l ;
    }

    public CourseStudentLeftView(Context context) {
        this(context, null);
    }

    // Course files tab View --- Start
    private ExpandableListView.OnGroupClickListener mCourseFilesTabOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        // Returning true consumes every group header click, so taps never collapse or expand a
        // group; groups are opened by contentListExpandAll instead.
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };

    private ExpandableListView.OnChildClickListener mCourseFilesTabOnChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)parent.getExpandableListAdapter();
            if(parent.getChoiceMode() == ExpandableListView.CHOICE_MODE_MULTIPLE) {
                // Checked state is kept by flat position, which counts group headers as rows, so
                // the group and child pair has to be converted first.
                int flatPos = contentListFlatPosition(groupPosition, childPosition);

                MLog.i("@@ ExpandableListView checkbox mode groupPos:"+groupPosition+", childPos:"+childPosition+", flatPos:"+flatPos+", isItemChecked:"+parent.isItemChecked(flatPos));
                // Toggles by hand: reads the current checked state of the flat row and writes the
                // opposite.
                mContentsList.setItemChecked(flatPos, !parent.isItemChecked(flatPos));
            } else {
                ImsContentInfo cInfo = (ImsContentInfo)adapter.getChild(groupPosition, childPosition);
                if(cInfo != null) {
                    mCustomActionListener.onCAContentSelected(cInfo);
                }
            }
            // Both branches report the click as not consumed.
            return false;
        }
    };

    // CourseFiles tab View --- End

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Reacts only to events coming from the contents list; the row is fetched by its flat
        // position through the plain Adapter and passed to the listener even when null, and any
        // exception is dropped.
        if (l.equals(mContentsList)) {
            try {
                Adapter adapter = l.getAdapter();
                ImsContentInfo info = (ImsContentInfo) adapter.getItem(position);
                if (info == null) {
                    MLog.w(TAG + " CourseStudentLeftView- onItemClick item is null");
                } else {
                    MLog.d(TAG + " CourseStudentLeftView- onItemClick item name:" + info.getName());
                }
                mCustomActionListener.onCAContentSelected(info);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every registered button to its action; the numeric codes are passed through to
        // the host as they stand.
        switch (v.getId()) {
            case R.id.i_s_bt_open_file:
                // The open button sends code 101, and only when a listener is set.
                if (mCustomActionListener != null)
                    mCustomActionListener.onCASInfoNotify(101);
                break;
            case R.id.i_s_bt_delete_file:
                ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();
                // Delete mode starts only if at least one file is deletable; otherwise one toast
                // reports files that exist but cannot be deleted, and another reports no files at
                // all, which also covers a missing adapter.
                if (adapter != null && adapter.getChildDeletableItemCount() != 0) {
                    setCourseFilesSelectLayout(true);
                } else if (adapter != null && adapter.getChildItemCount() != 0) {
                    ImsToast.show(mContext, R.string.no_course_files_available_to_delete, Toast.LENGTH_SHORT);
                } else {
                    ImsToast.show(mContext, R.string.library_no_course_files, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.i_s_coursefiles_btn_select_cancel:
                // Cancel leaves delete mode without removing anything.
                setCourseFilesSelectLayout(false);
                break;
            case R.id.i_s_coursefiles_btn_select_done:
                // Done only asks for confirmation; files are removed when the dialog's OK button
                // is pressed.
                deleteConfirmDialog();
                break;
            // Both bar ids send code 104; the closed bar ids below send 103.
            case R.id.i_s_opened_bar_layout:
            case R.id.i_s_bt_opened_bar_icon:
                if (mCustomActionListener != null)
                    mCustomActionListener.onCASInfoNotify(104);
                break;
            case R.id.i_s_closed_layout:
            case R.id.i_s_bt_closed_bar_icon:
                if (mCustomActionListener != null)
                    mCustomActionListener.onCASInfoNotify(103);
                break;
            default:
                break;
        }
    }

    // Delete confirm Dialog
    private void deleteConfirmDialog() {
        // Builds a small custom dialog with a title, a message and OK and cancel buttons; it is
        // dismissed by either button.
        final Dialog dialog = new Dialog(mContext);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.delete_course_files_dialog);
        Button okDeleteButton   = (Button) dialog.findViewById(R.id.delete_ok_btn);
        Button cancelDeleteButton = (Button) dialog.findViewById(R.id.delete_cancel_btn);
        TextView dialogDeleteMessage = (TextView) dialog.findViewById(R.id.delete_dialog_message);
        TextView dialogDeleteTitle = (TextView) dialog.findViewById(R.id.delete_dialog_title);
        dialogDeleteTitle.setText(R.string.delete);
        dialogDeleteMessage.setText(R.string.i_dialog_delete_course_files);

        okDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal runs first, while the list is still in multiple-choice mode with its
                // checks intact, because setCourseFilesSelectLayout clears all choices.
                setCourseFilesRemoveCheckedItems();
                setCourseFilesSelectLayout(false);
                dialog.dismiss();
            }
        });

        cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel exits delete mode and restores the opened-file highlight without touching
                // any file.
                setCourseFilesSelectLayout(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The panel counts as open whenever the closed bar is not VISIBLE, so both GONE and INVISIBLE
     * read as open.
     */
    public boolean isLeftViewOpened() {
        View v = mRootView.findViewById(R.id.i_s_closed_layout);
        return v.getVisibility() != VISIBLE;
    }

    /**
     * The title row is shown only while delete mode is active.
     */
    private void showTabTitle(String title) {
        mTabTitle.setText(title);
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    private void hideTabTitle() {
        mTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new adapter and replaces the old one, then expands every non-empty group
     * and updates the empty-list message.
     */
    public void setContentListData(ArrayList<ImsContentInfo> data) {

        ContentsExpandableListAdapter adapter = new ContentsExpandableListAdapter(mContext, data);

        mContentsList.setAdapter(adapter);
        contentListExpandAll();
        updateNoContent();
    }

    /**
     * The index counts only children, group by group in order, and skips headers; with groups of 2
     * and 3 children, index 3 returns group 1, child 1. An index out of range returns null, as
     * does a missing adapter, since the exception is logged and swallowed.
     */
    public ImsContentInfo getContentInfo(int index)
    {
        try {
            // Getting upload files info
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();
            ImsContentInfo item = null;
            int count = 0;
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (index == count) {
                        item = (ImsContentInfo)adapter.getChild(g, c);
                        return item;
                    }
                    count++;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * Linear search by content id over every child; a null or empty id returns null at once.
     */
    public ImsContentInfo getContentInfo(String sContentId) {
        try {
            if (StringUtil.isNotNull(sContentId)) {
                ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();
                ImsContentInfo item = null;
                for (int g = 0; g < adapter.getGroupCount(); g++) {
                    for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                        item = (ImsContentInfo)adapter.getChild(g, c);
                        if (sContentId.equals(item.getID())) {
                            return item;
                        }
                    }
                }

                // Reached only when no child matched; the list is redrawn before null is returned.
                mContentsList.invalidateViews();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * Applies one content change from outside: deleted items are removed, and the rest are added
     * and scrolled into view. Three internal files kept in the contents folder are never listed.
     */
    public void setUpdateContentInfo(ImsContentInfo info)
    {
        if(info != null)
        {
            // Skip the internal content view, whiteboard and content sync files.
            String loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
            // The whole path is compared without regard to case.
            if (info.getFileFullName().equalsIgnoreCase(loadSAMMFilePath)) {
                return;
            }
            loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
            if (info.getFileFullName().equalsIgnoreCase(loadSAMMFilePath)) {
                return;
            }
            loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
            if (info.getFileFullName().equalsIgnoreCase(loadSAMMFilePath)) {
                return;
            }

            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();
            if(info.isDeleted()) {
                adapter.removeChildItem(info);
            } else {
                // The item's left-view animation flag is set before it is handed to the adapter.
                info.setLeftViewAnimation(true);
                adapter.addChildItem(info);
                // Expanding again opens any group that has just received its first child, since
                // earlier expand passes skip empty groups.
                contentListExpandAll();

                try {
                    // A failed scroll is ignored; the item has already been added.
                    adapter.scrollToReceivedPosition(mContentsList, info);
                } catch (Exception e) {
                }
            }
            updateNoContent();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the children of one module through the adapter, then clears all checks because the
     * old flat positions no longer match the rows.
     */
    public void setUpdateModuleContent(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
        // if a module content is selected in right view, need to unselect for the next course file selection.
        if (mContentOpenInfo.isOpened == true && mContentOpenInfo.contentInfo != null
            && mContentOpenInfo.contentInfo.getCategoryType() == ImsContentInfo.COURSE_MODULE) {
            mContentOpenInfo.reset();
        }

        ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();
        // Module id, name and list are passed through unchanged; how the group is rebuilt is the
        // adapter's concern.
        adapter.changeModuleContentList(moduleId, moduleName, moduleContentList);

        adapter.notifyDataSetChanged();
        updateNoContent();
        setUpdatedContents(true);
    }

    /**
     * Passing false only redraws the rows; passing true also drops every checked row first.
     */
    public void setUpdatedContents(boolean isClearChoices) {
        if (isClearChoices)
            mContentsList.clearChoices();       // to avoid to select any course files
        mContentsList.invalidateViews();
    }

    public void setCustomActionListener(ICustomActionListener listener) {
        mCustomActionListener = listener;
    }

    /**
     * Same effect as setUpdatedContents(true).
     */
    public void setContentClearChoices() {
        mContentsList.clearChoices();
        mContentsList.invalidateViews();
    }

    // Method to select specific content info.
    public void selectContentInfo(ImsContentInfo info) {
        try {
            mContentsList.clearChoices();

            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();

            for(int i=0; i<adapter.getGroupCount(); i++)
            {
                for(int j=0; j<adapter.getChildrenCount(i); j++)
                {
                    ImsContentInfo item = (ImsContentInfo) adapter.getChild(i, j);
                    // Matching uses equals, not the content id.
                    if(!item.equals(info))
                        continue;

                    int flatPos = contentListFlatPosition(i, j);

                    // mark item checked.
                    mContentsList.setItemChecked(flatPos, true);

                    MLog.d("@@ selectContentInfo - Item Selected!, name:" + item.getName() + ", i:"+i+", j:"+j+", flatPos:"+flatPos);
                    mContentOpenInfo.isOpened = true;
                    mContentOpenInfo.contentInfo = item;
                    mContentOpenInfo.groupPosition = i;
                    mContentOpenInfo.childPosition = j;
                    // This break ends only the scan of the current group; the remaining groups are
                    // still searched.
                    break;
                }
            }

            mContentsList.invalidateViews();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * true enters delete mode: the select buttons replace the normal ones, the list allows
     * multiple checks and the title reads Delete. false reverses this and re-checks the opened
     * file from its stored positions.
     */
    private void setCourseFilesSelectLayout(boolean enable) {
        try {
            /* allways clear the selected map. */
            mContentsList.clearChoices();

            if(enable == true){
                mCourseFilesBtnLayout.setVisibility(GONE);
                mCourseFilesBtnSelectLayout.setVisibility(VISIBLE);

                mContentsList.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
                showTabTitle(mContext.getResources().getString(R.string.delete));
            } else {
                mCourseFilesBtnLayout.setVisibility(VISIBLE);
                mCourseFilesBtnSelectLayout.setVisibility(GONE);

                mContentsList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

                // Selecting in the course files to indicate current content in right view.
                if(mContentOpenInfo != null && mContentOpenInfo.isOpened == true) {
                    // The stored group and child positions are converted to a flat row; for
                    // example group 1, child 0, with group 0 expanded and holding 2 children,
                    // gives flat row 4.
                    int flatPos = contentListFlatPosition(mContentOpenInfo.groupPosition, mContentOpenInfo.childPosition);

                    // mark item checked.
                    mContentsList.setItemChecked(flatPos, true);
                }
                hideTabTitle();
            }
            mContentsList.invalidateViews();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Gathers every checked child, marks each as deleted and removes them all from the adapter in
     * one call. If the opened file is among them, its opened state is reset.
     */
    private void setCourseFilesRemoveCheckedItems() {
        try {
            // Collect the checked course files
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();
            List<ImsContentInfo> deleteList = new ArrayList<ImsContentInfo>();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    int flatPos = contentListFlatPosition(g, c);
                    if(mContentsList.isItemChecked(flatPos)) {
                        ImsContentInfo item = (ImsContentInfo) adapter.getChild(g, c);
                        try{
                            // check the deleting content is equals to current content.
                            if(mContentOpenInfo != null || mContentOpenInfo.isOpened == true) {
                                // Check existence of deleting item.
                                if(mContentOpenInfo.contentInfo != null && mContentOpenInfo.contentInfo.getID().equals(item.getID())) {
                                    mContentOpenInfo.reset();
                                }
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        // The deleted flag is set on the item itself before it is handed to the
                        // adapter.
                        item.setDelete(true);
                        deleteList.add(item);
                        MLog.d("@@ Delete content name:"+item.getName() + ", category:"+item.getCategoryType() + ", groupPos:"+g+", childPos:"+c);
                    }
                }
            }

            if(deleteList.size() > 0) {
                // The count is formatted into the message; with three checked files the string is
                // formatted with 3.
                String msg = mContext.getResources().getString(R.string.i_item_deleted, deleteList.size());
                ImsToast.show(mContext, msg, Toast.LENGTH_SHORT);
                adapter.removeChildItem(deleteList);
                adapter.notifyDataChanged();

                // Removal shifts flat positions, so any leftover checks would land on other rows
                // and must be cleared.
                setContentClearChoices();   // clear checked item to for delete

                // Re-checks the opened file at its new position if it is still open;
                // selectContentInfo recomputes its group and child positions.
                if(mContentOpenInfo != null && mContentOpenInfo.contentInfo != null && mContentOpenInfo.isOpened == true){
                    selectContentInfo(mContentOpenInfo.contentInfo);  // selecting item to indicate current opened item.
                }
            }
            // Runs even when nothing was checked, so the empty-list message stays current.
            updateNoContent();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Expands each collapsed group that has children; empty groups stay collapsed. Already
     * expanded groups are left as they are.
     */
    private void contentListExpandAll() {
        ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();

        for (int groupPos=0; groupPos < adapter.getGroupCount(); groupPos++) {
            if (!mContentsList.isGroupExpanded(groupPos)) {
                if (adapter.getChildrenCount(groupPos) > 0) {
                    mContentsList.expandGroup(groupPos);
                }
            }
        }
    }

    /**
     * Converts a group and child pair to the list's flat row, where expanded headers and children
     * each take one row. With group 0 expanded and holding 3 children, group 1, child 1 is flat
     * row 6: header 0, children 1 to 3, header 4, children 5 and 6.
     */
    private int contentListFlatPosition(int groupPosition, int childPosition) {
        return mContentsList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
    }

    /**
     * Redraws the visible rows without changing data or checks.
     */
    public void updateContentList() {
        mContentsList.invalidateViews();
    }

    /**
     * Show 'there are no course files.'
     */
    public void updateNoContent()
    {
        // The message shows only when an adapter exists and has no children; with no adapter it is
        // hidden.
        if (mContentsList != null) {
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();
            if( adapter != null && adapter.getChildItemCount() == 0 ) {
                mNoContentsList.setVisibility(View.VISIBLE);
            } else {
                mNoContentsList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when a child with this id was found and removed; a null or empty id, an id
     * that is not found, or any exception returns false.
     */
    public boolean removeContentInfo(String sContentId) {
        boolean result = false;
        try {
            if (StringUtil.isNull(sContentId)) {
                MLog.w(TAG + " removeContentInfo - sContentId is null or empty");
                return result;
            }

            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter)mContentsList.getExpandableListAdapter();
            ImsContentInfo item = null;
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    item = (ImsContentInfo)adapter.getChild(g, c);
                    if(item != null && sContentId.equals(item.getID())) {
                        MLog.d("@@ Delete content name:"+item.getName() + ", category:"+item.getCategoryType() + ", groupPos:"+g+", childPos:"+c);
                        break;
                    }
                }

                // The inner break leaves only the child loop; testing the match again here also
                // stops the group loop, so item keeps the found child.
                if(item != null && sContentId.equals(item.getID())) {
                    break;
                }
            }

            // Do not remove an unrelated item when the content id was not found.
            if (item == null || !sContentId.equals(item.getID())) {
                MLog.w(TAG + " removeContentInfo - content not found");
                return result;
            }

            // check if the item in right view.
            try{
                // check the deleting content is equals to current content.
                if(mContentOpenInfo != null || mContentOpenInfo.isOpened == true) {
                    // Check existence of deleting item.
                    if(mContentOpenInfo.contentInfo != null && mContentOpenInfo.contentInfo.getID().equals(item.getID())) {
                        mContentOpenInfo.reset();
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }

            // Removes only the single matched item, after the opened state has been reset if that
            // item was open.
            adapter.removeChildItem(item);
            adapter.notifyDataSetChanged();
            updateNoContent();
            result = true;
        } catch (Exception e) {
            MLog.e(e);
        }

        return result;
    }

    /**
     * Animation Callback Listener
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            Log.e("Animation", "onAnimationEnd:"+animation);
            // Any animation that is not mShowAnimation is treated as the hide slide.
            if(mShowAnimation == animation) {
                if( mAnimationCallbackListener != null) mAnimationCallbackListener.onAnimationEnd(true);
            } else {
                // The layouts are swapped only after the hide slide ends, so the panel stays
                // visible while it slides out.
                mRootView.findViewById(R.id.i_s_closed_layout).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.i_s_opened_layout).setVisibility(View.GONE);

                if(mInvisibleAfterAnimation) {
                    mInvisibleAfterAnimation = false;
                    setVisibility(View.INVISIBLE);
                }
                if( mAnimationCallbackListener != null) mAnimationCallbackListener.onAnimationEnd(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            Log.e("Animation", "onAnimationRepeat:"+animation);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Log.e("Animation", "onAnimationStart:"+animation);
            if(mShowAnimation == animation) {
                // The open panel is made visible at the start, so the slide-in has content to
                // move.
                mRootView.findViewById(R.id.i_s_closed_layout).setVisibility(View.GONE);
                mRootView.findViewById(R.id.i_s_opened_layout).setVisibility(View.VISIBLE);
                if( mAnimationCallbackListener != null) mAnimationCallbackListener.onAnimationStart(true);
            } else {
                if( mAnimationCallbackListener != null) mAnimationCallbackListener.onAnimationStart(false);
            }
        }
    };

    private Animation mShowAnimation;
    private Animation mHideAnimation;
    /**
     * Last id passed to animationFadeInOut; it starts at -1, so the first call always runs.
     */
    private int mtAnimationCurrentId = -1;

    public void animationFadeInOut(int id) {
        Log.e("Animation", "id:"+id);
        // Animation중복 실행 방지용.
        if (mtAnimationCurrentId == id) {
            MLog.e("[animationFadeInOut] Can't animation execute -- id : " + id + ", AnimationCurrentId:" +mtAnimationCurrentId);
        } else {
            mtAnimationCurrentId = id;
            // Each animation is loaded once and reused, which lets the listener compare the
            // animation it receives with mShowAnimation by identity.
            if( mShowAnimation == null ) mShowAnimation = AnimationUtils.loadAnimation(mContext,R.anim.ims_slide_to_right);  // 눈에 나타남.
            if( mHideAnimation == null ) mHideAnimation = AnimationUtils.loadAnimation(mContext,R.anim.ims_slide_to_left);   // 왼쪽으로 사라짐.

            switch (id) {
                /** 화면을 닫을때 애니메이션 */
                case 0:
                    // Fill-after keeps the end transform once the slide stops, so the panel stays
                    // where the animation left it.
                    mHideAnimation.setFillAfter(true);
                    mHideAnimation.setAnimationListener(mAnimationListener);
                    mRootView.findViewById(R.id.i_s_opened_layout).startAnimation(mHideAnimation);
                    break;

                /** 화면을 열때 애니메이션 */
                case 1:
                    mShowAnimation.setFillAfter(true);
                    mShowAnimation.setAnimationListener(mAnimationListener);
                    mRootView.findViewById(R.id.i_s_opened_layout).startAnimation(mShowAnimation);
                    break;
                case 2:
                    // The flag makes onAnimationEnd set this whole view INVISIBLE once the hide
                    // slide finishes.
                    mInvisibleAfterAnimation = true;
                    mHideAnimation.setFillAfter(true);
                    mHideAnimation.setAnimationListener(mAnimationListener);
                    mRootView.findViewById(R.id.i_s_opened_layout).startAnimation(mHideAnimation);
                    break;
            }
        }
    }
}
