/*
 * Binds drawer data from an LMSDrawerDataInfo to an expandable list, with groups taken from its
 * title list and children looked up by group position in its item map. Group rows of type 0 render
 * as an expandable header with a child count, an optional progress spinner and an expand
 * indicator; other groups render as flat headers. Child rows get an icon, an optional message
 * bubble and a highlight chosen from the type stored by setSelection. Row images with a URL are
 * read from a local file when present; otherwise the adapter downloads them with itself as
 * listener and rebinds everything when a download finishes. The setters change state without
 * refreshing, so the list shows their effect only on the next rebind.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseImsLauncher;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ColorMapper;

import java.io.File;
import java.util.List;

public class LMSDrawerElistAdapter extends BaseExpandableListAdapter implements
                IOnDownloadListener {
    /**
     * Used to inflate row layouts and to read string resources while binding.
     */
    private Context mContext = null;
    private LMSDrawerDataInfo mDataInfo = null;
    private View.OnClickListener mGroupIndicatorClickListener = null;
    /**
     * Read only when a type 0 group row is bound, so a change shows only after that row is
     * redrawn.
     */
    private boolean mIsWaitMode = false;
    /**
     * Compared with each child's type in getChildView; for type 10 the row's course id must also
     * match.
     */
    private int curSelectedType = -1; // -1 : no selection , others : type

    public LMSDrawerElistAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not call notifyDataSetChanged, so the new data appears only after the list refreshes.
     */
    public void setLMSDrawerDataInfo(LMSDrawerDataInfo dataInfo) {
        this.mDataInfo = dataInfo;
    }

    public void setGroupIndicatorClickListener(
                    View.OnClickListener groupIndicatorClickListener) {
        this.mGroupIndicatorClickListener = groupIndicatorClickListener;
    }

    public void setIsWaitMode(boolean flag) {
        this.mIsWaitMode = flag;
    }

    @Override
    public int getGroupCount() {
        // Reports 0 groups until data with a title list is set, so the list renders empty.
        return (this.mDataInfo != null && this.mDataInfo.getTitleList() != null) ? this.mDataInfo
                        .getTitleList().size()
                        : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the child list for the group by its position, so the item map's entries must
        // line up with the title list.
        return (this.mDataInfo != null && this.mDataInfo.getItemDataMap() != null) ? this.mDataInfo
                        .getItemDataMap().get(groupPosition).size()
                        : 0;
    }

    @Override
    public LMSDrawerTitleData getGroup(int groupPosition) {
        return this.mDataInfo.getTitleList().get(groupPosition);
    }

    @Override
    public LMSDrawerMenuData getChild(int groupPosition, int childPosition) {
        return this.mDataInfo.getItemDataMap().get(groupPosition)
                        .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Uses the group's type value as its id; with hasStableIds false, the list does not rely
        // on these ids across data changes.
        return this.mDataInfo.getTitleList().get(groupPosition).getType();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return this.mDataInfo.getItemDataMap().get(groupPosition)
                        .get(childPosition).getType();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                    View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, which is why every branch below resets each
        // view it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(
                            R.layout.lms_drawer_title_row, null);
        }

        TextView titleName = (TextView) convertView
                        .findViewById(R.id.lms_drawer_title_row_txt_title);
        ImageView btnIndicator = (ImageView) convertView
                        .findViewById(R.id.lms_drawer_title_row_btn_indicator);
        ProgressBar progressBar = (ProgressBar) convertView
                        .findViewById(R.id.lms_drawer_title_row_progressbar);
        Button btnDummy = (Button) convertView
                        .findViewById(R.id.lms_drawer_title_row_btn_dummy);
        LinearLayout mLinearIndicator = (LinearLayout) convertView
                        .findViewById(R.id.lms_drawer_title_row_linear_content);

        LMSDrawerTitleData groupData = this.getGroup(groupPosition);

        // Type 0 groups show the child count in the formatted title, e.g. 3 children put 3 into
        // the drawer_my_courses string.
        if (groupData.getType() == 0) {
            // 2-depth - customized view.
            titleName.setText(String.format(this.mContext.getResources()
                            .getString(R.string.drawer_my_courses),
                            this.getChildrenCount(groupPosition)));

            if (mIsWaitMode)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);

            // The content description appends the action a tap will perform: collapse while
            // expanded, expand while collapsed.
            if (isExpanded) {
                btnIndicator
                                .setImageResource(R.drawable.bg_launcher_title_close);
                titleName.setContentDescription(titleName
                                .getText()
                                + mContext
                                                .getResources()
                                                .getString(
                                                                R.string.common_expandable_list_collapse));
            } else {
                btnIndicator
                                .setImageResource(R.drawable.bg_launcher_title_open);
                titleName.setContentDescription(titleName
                                .getText()
                                + mContext
                                                .getResources()
                                                .getString(
                                                                R.string.common_expandable_list_expand));
            }
            // Copies the list's current expand state into the title data, which the click listener
            // can reach through the tag set below.
            groupData.setExpand(isExpanded);
            btnDummy.setVisibility(View.GONE);
            btnIndicator.setVisibility(View.VISIBLE);
            // Only type 0 headers route clicks on the content area to the indicator listener.
            mLinearIndicator
                            .setOnClickListener(this.mGroupIndicatorClickListener);
            mLinearIndicator
                            .setBackgroundResource(R.drawable.list_selector_holo_light);
        } else {
            // 1-depth
            titleName.setText(groupData.getName());
            progressBar.setVisibility(View.GONE);
            btnIndicator.setVisibility(View.GONE);
            btnDummy.setVisibility(View.VISIBLE);
            // Clears the listener and background so a recycled type 0 row does not keep them as a
            // flat header.
            mLinearIndicator.setOnClickListener(null);
            mLinearIndicator.setBackgroundDrawable(null);
        }
        // Both the content area and the row carry the group data, so click handlers can read it
        // back from the clicked view.
        mLinearIndicator.setTag(groupData);
        convertView.setTag(groupData);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                    boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(
                            R.layout.lms_drawer_menu_row, null);
        }

        ImageView imgMenuIcon = (ImageView) convertView
                        .findViewById(R.id.lms_drawer_menu_row_img_icon);
        TextView txtMenuName = (TextView) convertView
                        .findViewById(R.id.lms_drawer_menu_row_txt_menu);
        TextView txtMessageCount = (TextView) convertView
                        .findViewById(R.id.lms_drawer_menu_row_txt_message_bubble);

        LMSDrawerMenuData childData = getChild(groupPosition, childPosition);

        txtMenuName.setText(childData.getMenuName());
        // Type 10 rows use the downloaded image when a URL exists, else a preset icon, and the
        // in-progress icon below overrides both.
        if (childData.getType() == 10) {
            if (childData.getImageUrl() != null) {
                setIDPicture(imgMenuIcon, childData.getImageUrl());
            } else {
                // No course image : set preset icon
                imgMenuIcon.setImageResource(ColorMapper
                                .getDrawerPresetIcon(childData.getIconResId()));
            }
            // During the class, Put special icon to doing course
            if (BaseImsLauncher.isDuringCourse()
                            && ImsProxy.getModuleId() != -1) {
                int StartClassCourseId = ImsProxy.getCourseId();

                // The row's data must be an Integer for type 10 rows; it is compared with the
                // course id that ImsProxy reports.
                if (((Integer) childData.getData()).intValue() == StartClassCourseId) {
                    imgMenuIcon
                                    .setImageResource(R.drawable.launcher_drawer_icon_doing_course);
                }
            }
        } else {
            imgMenuIcon.setImageResource(childData.getIconResId());
        }

        // Hidden by default on every bind so a recycled row does not keep a stale count.
        txtMessageCount.setVisibility(View.INVISIBLE);

        // Type 17 rows show the bubble only for a positive Integer, e.g. 5 shows "5" while 0 or
        // null keeps it hidden.
        if (childData.getType() == 17) {

            if ((childData.getData() != null)
                            && (((Integer) childData.getData()).intValue() > 0)) {
                txtMessageCount.setVisibility(View.VISIBLE);
                txtMessageCount.setText(String.valueOf((Integer) childData
                                .getData()));
            }
        }

        // A type 10 selection highlights only the row whose course id equals the stored selected
        // course id; any other selected type highlights every row of that type.
        if (curSelectedType == 10
                        && childData.getType() == 10) {
            if (((Integer) childData.getData()).intValue() == LMSBasicInfo
                            .getCurSelectedCourseId()) {
                convertView.setBackgroundResource(R.color.darkgray);
            } else {
                convertView
                                .setBackgroundResource(R.drawable.lms_list_selector_drawer_title);
            }
        } else {
            if (curSelectedType == childData.getType()) {
                convertView.setBackgroundResource(R.color.darkgray);
            } else {
                convertView
                                .setBackgroundResource(R.drawable.lms_list_selector_drawer_title);
            }
        }
        // The tag lets click handlers recover the menu data from the row view.
        convertView.setTag(childData);
        return convertView;
    }

    /**
     * Stores the type without redrawing; rows pick it up on their next bind.
     */
    public void setSelection(int type) {
        curSelectedType = type;
    }

    public int getSelection() {
        return curSelectedType;
    }

    /**
     * The local file path comes from the image URL under ".Student/", and a missing or empty file
     * counts as not yet downloaded.
     */
    private void setIDPicture(ImageView thumb, String imageURL) {
        File file = FileManager.getLocalFileLocation(
                        ".Student/", imageURL);
        if (!file.exists() || file.length() <= 0) {
            // Clears the icon so a recycled row does not show another row's image while the
            // download runs.
            thumb.setImageDrawable(null);
            FileProgressInfo info = new FileProgressInfo(
                            6409, imageURL, file.length(), file.getTotalSpace());
            info.setCurrentSize(0);
            try {
                // The progress info is passed through to onDownload; on NetException the icon
                // stays blank until the row is bound again.
                FileManager.startDownloadContents(this, imageURL, file, info);
            } catch (NetException e) {
                e.printStackTrace();
            }

        } else {
            thumb.setBackgroundDrawable(null);
            // Decodes the cached file directly, so no download is started for rows that already
            // have one.
            thumb.setImageDrawable(FileManager.getImageFromLocal(file));
        }
    }

    @Override
    public void onDownload(long id, int progress, Status status, int errorCode,
                    NetException e, Object passThru) {
        // The pass-through object is the FileProgressInfo given in setIDPicture.
        FileProgressInfo mProgress = (FileProgressInfo) passThru;
        if (status == Status.DONE) {
            // Rebinding all rows makes setIDPicture run again, and it now finds the finished file
            // and shows it.
            notifyDataSetChanged();
        } else if (status == Status.STOPPED) {
            // On a stopped download, removes the file named in the progress info from the
            // ".thumbnail/" location.
            File file = FileManager
                            .getLocalFileLocation(".thumbnail/",
                                            mProgress.getFileName());
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
