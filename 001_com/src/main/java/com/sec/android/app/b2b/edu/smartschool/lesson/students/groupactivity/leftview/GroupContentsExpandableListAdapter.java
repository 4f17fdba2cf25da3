/*
 * Feeds an ExpandableListView with up to three groups of lesson contents: module contents (group
 * type 0), local contents (1) and received files (2). The constructor sorts the given items by
 * category into a full list and an image-only list for each group. mGroupList and mChildMap decide
 * which groups are shown and which of the two lists backs each one, and setShowAllContentsList
 * switches every group between them. addChildItem, removeChildItem and changeModuleContentList
 * edit those lists in place. getChildView draws each item and starts a background thumbnail decode
 * or a server download, and both end with notifyDataSetChanged so the row redraws with its bitmap.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsContentSort;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupContentsExpandableListAdapter extends BaseExpandableListAdapter {

    private final String TAG = getClass().getSimpleName();

    /**
     * Group type keys in display order. getGroup returns these, so a group position maps to a type
     * through this list and then to its children through mChildMap.
     */
    private List<Integer> mGroupList = null;
    /**
     * Items of the course overview, read once in makeItemList and appended after the sorted module
     * items whenever the current module is not the overview itself.
     */
    private List<ImsContentInfo> mModuleOverviewList = null;
    /**
     * This list and the next two hold every item of the module, local and received groups.
     * mChildMap stores these same list objects, so adding to or clearing them changes the shown
     * children without re-mapping.
     */
    private List<ImsContentInfo> mModuleList = null;
    private List<ImsContentInfo> mNewList = null;
    private List<ImsContentInfo> mReceiveList = null;

    /**
     * Image-only subsets of the lists above, filled whenever isImageContents is true; they back
     * the groups while mShowAllContentsList is false.
     */
    private List<ImsContentInfo> mModuleOverviewImgList = null;
    private List<ImsContentInfo> mModuleImgList = null;
    private List<ImsContentInfo> mNewImgList = null;
    private List<ImsContentInfo> mReceiveImgList = null;

    /**
     * When true, makeItemList and setShowAllContentsList keep the module group even with no items.
     */
    private boolean mIsRegularCourse = true;
    private String mCourseName = "";
    private String mModuleId = "";
    private String mModuleName = "";

    private HashMap<String, ImsModuleInfo> mModuleInfoAll = null;
    /**
     * Overview module of the course; its lectureId is compared with a module id to tell whether
     * the overview itself is the current module.
     */
    private ImsModuleInfo mOverviewInfo = null;
    private LessonManager mLessonManager = null;

    /**
     * True makes mChildMap use the full lists, false the image-only ones; it also steers the
     * received-files header and both item counts.
     */
    private boolean mShowAllContentsList = true;
    private Context mContext = null;
    /**
     * Maps a group type key to the list whose items are that group's children.
     */
    private Map<Integer, List<ImsContentInfo>> mChildMap = null;

    private IImsServerInterface mILmsInterface = null;
    /**
     * Bound to the looper of the thread that builds the adapter, so a Runnable posted from a
     * download callback runs its redraw on that thread.
     */
    private Handler mPostHandler = new Handler();

    /**
     * Every list is created before makeItemList runs, because it fills them and also reads lesson
     * state from LessonManager.
     */
    public GroupContentsExpandableListAdapter(Context context, List<ImsContentInfo> itemList) {

        mContext = context;
        mLessonManager = LessonManager.getInstance(mContext);
        mGroupList = new ArrayList<Integer>();

        mChildMap = new HashMap<Integer, List<ImsContentInfo>>();
        mModuleOverviewList = new ArrayList<ImsContentInfo>();
        mModuleList = new ArrayList<ImsContentInfo>();
        mNewList = new ArrayList<ImsContentInfo>();
        mReceiveList = new ArrayList<ImsContentInfo>();

        mModuleOverviewImgList = new ArrayList<ImsContentInfo>();
        mModuleImgList = new ArrayList<ImsContentInfo>();
        mNewImgList = new ArrayList<ImsContentInfo>();
        mReceiveImgList = new ArrayList<ImsContentInfo>();

        makeItemList(itemList);

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ExpandableListView expandableListView = (ExpandableListView) parent;
        // Group headers and child rows inflate the same layout; a header fills only the head views
        // of the holder and hides the i_contents_list part.
        if (convertView == null) {// New title
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.ims_contents_item, parent, false);

            ContentViewHolder contentViewHolder = new ContentViewHolder();
            contentViewHolder.mHeadLayout = (LinearLayout) convertView.findViewById(R.id.i_contents_list_header);
            contentViewHolder.mHeadTitle = (TextView) convertView.findViewById(R.id.i_contents_list_head);
            contentViewHolder.mHeadIcon = (ImageView) convertView.findViewById(R.id.i_course_list_head_icon_open);

            convertView.findViewById(R.id.i_contents_list).setVisibility(View.GONE);
            convertView.setTag(contentViewHolder);
        }

        ContentViewHolder viewholder = (ContentViewHolder) convertView.getTag();
        // Header state is reset on every bind, because a recycled view may still carry the GONE
        // that the switch below sets for another group type.
        viewholder.mHeadLayout.setVisibility(View.VISIBLE);
        viewholder.mHeadLayout.setFocusable(false);
        viewholder.mHeadLayout.setClickable(false);
        viewholder.mHeadIcon.setVisibility(View.GONE);
        // The group's type key, not its position, picks the header text.
        int type = (Integer) this.getGroup(groupPosition);
        String name = "";

        // 0: module contents, 1: local contents, 2: received files
        switch (type) {
        case 0:
            name = mModuleName;
            break;

        case 1:
            name = mContext.getResources().getString(R.string.i_tab_list_local_contents);
            // In class mode the local-contents header is hidden while its children still show.
            if (mLessonManager.getLessonInfo().isClassMode()) {
                viewholder.mHeadLayout.setVisibility(View.GONE);
            }
            break;

        case 2:
            name = mContext.getResources().getString(R.string.i_tab_list_received_files);

            // In image-only mode with no received images the header is hidden. This happens when
            // group 2 is mapped to an empty mReceiveImgList, for example after addChildItem adds a
            // received non-image file while image-only mode is on.
            if (!mShowAllContentsList && (mReceiveImgList == null || mReceiveImgList.size() == 0)) {
                viewholder.mHeadLayout.setVisibility(View.GONE);
            }
            break;

        default:

            break;
        }
        viewholder.mHeadTitle.setText(name);

        // To control expanded explicitly
        if (!expandableListView.isGroupExpanded(groupPosition)) {
            if (getChildrenCount(groupPosition) >= 0) {
                expandableListView.expandGroup(groupPosition);
            }
        }
        MLog.d(TAG + " @@ getGroupView - item name:" + name + ", type:" + type + ", groupPosition:" + groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ContentViewHolder holder = null;
        if (convertView == null) {

            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(
                            R.layout.ims_contents_item, parent, false);

            holder = new ContentViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.i_tv_content_title);
            holder.mSenderId = (TextView) convertView.findViewById(R.id.i_tv_content_sender_id);
            holder.mThumbnail = (ImageView) convertView.findViewById(R.id.i_iv_content_thumbnail);
            holder.mCommonIcon = (ImageView) convertView.findViewById(R.id.i_iv_content_common_icon);
            holder.mBorder = (ImageView) convertView.findViewById(R.id.i_iv_content_thumbnail_broader);
            holder.mContentCheck = (CheckBox) convertView.findViewById(R.id.i_cb_content_check);
            convertView.setTag(holder);

        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        // getChild resolves the child through the group's type key rather than through the
        // position directly.
        ImsContentInfo item = (ImsContentInfo) getChild(groupPosition, childPosition);
        ExpandableListView listview = (ExpandableListView) parent;
        if (item != null) {
            boolean visibleSelected = false;
            holder.mTitle.setText(item.getName());
            // Marquee scrolling only runs on a selected TextView, hence the setSelected(true)
            // below.
            holder.mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.mTitle.setSelected(true);

            int groupType = (Integer) this.getGroup(groupPosition);
            // Only received files show a sender id; module and local rows hide it.
            switch (groupType) {
            case 0:
            case 1:
                holder.mSenderId.setVisibility(View.GONE);
                break;
            case 2:
                holder.mSenderId.setText(item.getSenderId());
                holder.mSenderId.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }

            holder.mCommonIcon.setFocusableInTouchMode(false);
            // The common icon marks module items that belong to the course overview.
            if (item.getCategoryType() == ImsContentInfo.COURSE_MODULE && item.isModuleOverview()) {
                holder.mCommonIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mCommonIcon.setVisibility(View.GONE);
            }

            // The list tracks its single checked item as a flat position, so the group/child pair
            // is converted with flatPosition before it is compared.
            int checkedPos = listview.getCheckedItemPosition();
            if (flatPosition(listview, groupPosition, childPosition) == checkedPos) {
                visibleSelected = true;
            }

            MLog.d(" @@ getChildView - Content item name:" + item.getName() + ", type:" + item.getCategoryType() + ", check : "
                            + checkedPos + ", posi :  " + childPosition + ", visibleSelected:" + visibleSelected);
            // Checkboxes appear only in multiple choice mode and never for the module group, which
            // fits getChildDeletableItemCount leaving module items out.
            if (groupType != 0 && listview.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                setSelection(listview, holder, item, groupPosition, childPosition);
            } else {
                holder.mContentCheck.setVisibility(View.GONE);
            }

            // The highlight border and bold title are used only outside multiple choice mode; in
            // that mode the checkbox shows the selection instead.
            if (visibleSelected && listview.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                holder.mBorder.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ims_image_select_border));
                holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.ims_leftview_item_text_hgihlight_color));
                holder.mTitle.setPaintFlags(holder.mTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            } else {
                holder.mBorder.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ims_image_border));
                holder.mTitle.setTextColor(Color.BLACK);
                // OR followed by XOR clears the fake-bold bit whatever its earlier state, which
                // removes bold left by a recycled highlighted row; an XOR alone would turn bold on
                // for a plain row.
                holder.mTitle.setPaintFlags(holder.mTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                holder.mTitle.setPaintFlags(holder.mTitle.getPaintFlags() ^ Paint.FAKE_BOLD_TEXT_FLAG);
            }

             // Bookmarks and contents of type 51 always show the fixed html icon and never load a
             // thumbnail.
             if (item.isBookmark() || item.getContentsType() == 51) {
                 holder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER);
                 holder.mThumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_46x46_html));

             } else {
                 // A cached bitmap is used only while it is not recycled. Otherwise a generic icon
                 // for the file path is shown first and a thumbnail is fetched or decoded, and the
                 // row redraws once that finishes.
                 if (item.getThumbnail() != null && !item.getThumbnail().isRecycled()) {
                     holder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                     holder.mThumbnail.setImageBitmap(item.getThumbnail());
                 } else {
                     String filePath = item.getFileFullName();

                     holder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER);
                     holder.mThumbnail.setImageDrawable(AppImageResourceUtil.getContentsDrawableIcon(mContext, filePath));

                     // Module items with no local thumbnail file trigger a download from their
                     // thumbnail URL. Once it finishes the stored path exists, so a later redraw
                     // takes the decode branch below.
                     if (item.getCategoryType() == ImsContentInfo.COURSE_MODULE && (!(FileUtil.isExistFile(item.getThumbnailUrlPath())))) {
                         if (StringUtil.isNotNull(item.getThumbnailUrl())) {
                             requestLmsModuleContentThumbnail(item);
                         }

                     } else if (item.getCategoryType() == ImsContentInfo.COURSE_MODULE) {
                         // With the thumbnail file already on disk, it is decoded on the shared
                         // thread pool, off the UI thread.
                         if (FileUtil.isExistFile(item.getThumbnailUrlPath())) {
                             new ImageLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                         }

                     } else {
                         // Other items are decoded only when their extension is an image type; any
                         // other file keeps the generic icon.
                         String fileExtention = FileUtil.getFileExtention(filePath);
                         if (ImageUtil.isImageFile(fileExtention)) {
                             new ImageLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                         }
                     }
                 }
             }
        } else {
            MLog.e(TAG + "getChildView - Item is null");
        }
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position indexes mGroupList to get the type key, and that key picks the child
        // list from mChildMap.
        return mChildMap.get(mGroupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            // Any failure, such as a group key with no list in mChildMap, is logged and counted as
            // zero children.
            count = (mChildMap.get(mGroupList.get(groupPosition)).size());
        } catch (Exception e) {
            MLog.e(e);
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Returns the first item in the full lists whose full file name and size both match. It
     * returns null when given a null name with zero size, when nothing matches, or when the scan
     * throws.
     */
    public ImsContentInfo getContentInfo(String fileName, int fileSize) {

        if (StringUtil.isNull(fileName) && fileSize == 0) {
            return null;
        }
        try {
            ImsContentInfo cInfo = null;
            List<ImsContentInfo> mContentList = getContentList();
            for (ImsContentInfo mInfo : mContentList) {
                if (mInfo != null && mInfo.getFileFullName().compareTo(fileName) == 0 && mInfo.getFileSize() == fileSize) {
                    cInfo = mInfo;
                    break;
                }
            }
            return cInfo;
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * Uses the same match rule as getContentInfo but yields a boolean; it gives false on empty
     * input or on any exception during the scan.
     */
    public boolean isContainContent(String fileName, int fileSize) {

        if ((StringUtil.isNull(fileName) && fileSize == 0)) {
            return false;
        }
        try {
            List<ImsContentInfo> mContentList = getContentList();
            for (ImsContentInfo mInfo : mContentList) {
                if (mInfo != null && mInfo.getFileFullName().compareTo(fileName) == 0 && mInfo.getFileSize() == fileSize) {
                    return true;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;

    }

    /**
     * Builds a new list on each call from the full module, local and received lists, in that
     * order. Overview items appended to mModuleList are included and the image-only lists are not.
     * Changing the returned list itself leaves the adapter's lists as they are.
     */
    public List<ImsContentInfo> getContentList() {
        List<ImsContentInfo> mContentList = new ArrayList<ImsContentInfo>();
        try {
            mContentList.addAll(mModuleList);
            mContentList.addAll(mNewList);
            mContentList.addAll(mReceiveList);
        } catch (Exception e) {
            MLog.e(e);
        }
        return mContentList;
    }

    public boolean isShowAllContentsList() {
        return mShowAllContentsList;
    }

    /**
     * Groups are rebuilt only when the mode really changes; passing the current value leaves
     * mGroupList and mChildMap untouched.
     */
    public void setShowAllContentsList(boolean isShowAllContentsList) {
        if (mShowAllContentsList != isShowAllContentsList) {
            mShowAllContentsList = isShowAllContentsList;
            mGroupList.clear();
            mChildMap.clear();
            if (mShowAllContentsList) {

                // The module group stays for a regular course even when empty; the local and
                // received groups appear only when they have items.
                if ((mModuleList != null && mModuleList.size() != 0) || mIsRegularCourse) {
                    mGroupList.add(0);
                    mChildMap.put(0, mModuleList);
                }

                if (mNewList != null && mNewList.size() != 0) {
                    mGroupList.add(1);
                    mChildMap.put(1, mNewList);
                }

                if (mReceiveList != null && mReceiveList.size() != 0) {
                    mGroupList.add(2);
                    mChildMap.put(2, mReceiveList);

                }
            } else {

                // Image-only mode maps the same keys to the image lists, so a group disappears
                // when it has no images even if it holds other files.
                if ((mModuleImgList != null && mModuleImgList.size() != 0) || mIsRegularCourse) {
                    mGroupList.add(0);
                    mChildMap.put(0, mModuleImgList);
                }

                if (mNewImgList != null && mNewImgList.size() != 0) {
                    mGroupList.add(1);
                    mChildMap.put(1, mNewImgList);
                }

                if (mReceiveImgList != null && mReceiveImgList.size() != 0) {
                    mGroupList.add(2);
                    mChildMap.put(2, mReceiveImgList);
                }
            }

            // Groups are added in 0, 1, 2 order and then sorted with moduleCategorySort, the same
            // ordering that addChildItem and removeChildItem apply.
            Collections.sort(mGroupList, ImsContentSort.moduleCategorySort);
        }
    }

    /**
     * Counts local and received items of the active list set and leaves module items out; for
     * example, 3 local and 2 received files in full mode give 5.
     */
    public int getChildDeletableItemCount() {
        return mShowAllContentsList ? mNewList.size() + mReceiveList.size() : mNewImgList.size() + mReceiveImgList.size();
    }

    /**
     * Sum of all three groups for the active mode; in full mode the module count includes the
     * appended overview items.
     */
    public int getChildItemCount() {
        return mShowAllContentsList ? mModuleList.size() + mNewList.size() + mReceiveList.size()
                        : mModuleImgList.size() + mNewImgList.size() + mReceiveImgList.size();
    }

    /**
     * Category 0 goes to the module lists, 2 to the received lists and any other value to the
     * local lists, with image items also added to the matching image list. An item already held,
     * by contains, is logged and ignored. Nothing here notifies the view, so the change shows on
     * the next notify.
     */
    public void addChildItem(ImsContentInfo item) {
        if (item != null) {
            MLog.d(TAG + "@@ addChildItemNotify item name:" + item.getName() + ", catetory:" + item.getCategoryType() + ", isImage:"
                            + item.isImageContents());

            switch (item.getCategoryType()) {
            case 0:
                if (!mModuleList.contains(item)) {
                    mModuleList.add(item);
                    if (item.isImageContents()) {
                        mModuleImgList.add(item);
                    }
                    // A map entry is added only when the key is missing, so an existing entry
                    // keeps the list it was given. A new entry takes the list of the current mode.
                    if (!mChildMap.containsKey(item.getCategoryType())) {
                        if (mShowAllContentsList) {
                            mChildMap.put(item.getCategoryType(), mModuleList);
                        } else {
                            mChildMap.put(item.getCategoryType(), mModuleImgList);
                        }
                    }
                } else {
                    MLog.w(TAG + " Already contain file");
                    return;
                }
                break;

            case 2:
                if (!mReceiveList.contains(item)) {
                    // Received files go to the front of the full list but to the end of the image
                    // list, so the two orders can differ.
                    mReceiveList.add(0, item);
                    if (item.isImageContents()) {
                        mReceiveImgList.add(item);
                    }
                    if (!mChildMap.containsKey(item.getCategoryType())) {
                        if (mShowAllContentsList) {
                            mChildMap.put(item.getCategoryType(), mReceiveList);
                        } else {
                            mChildMap.put(item.getCategoryType(), mReceiveImgList);
                        }
                    }
                } else {
                    MLog.w(TAG + " Already contain file");
                    return;
                }
                break;

            default:
                if (!mNewList.contains(item)) {
                    mNewList.add(item);
                    if (item.isImageContents()) {
                        mNewImgList.add(item);
                    }
                    if (!mChildMap.containsKey(item.getCategoryType())) {
                        if (mShowAllContentsList) {
                            mChildMap.put(item.getCategoryType(), mNewList);
                        } else {
                            mChildMap.put(item.getCategoryType(), mNewImgList);
                        }
                    }
                } else {
                    MLog.w(TAG + " Already contain file");
                    return;
                }
                break;
            }
            // The group key is the category value itself, so a default-case item whose category is
            // not 1 gets its own group key, backed by the local lists.
            if (!mGroupList.contains(item.getCategoryType())) {
                mGroupList.add(item.getCategoryType());
                Collections.sort(mGroupList, ImsContentSort.moduleCategorySort);
            }
        }
    }

    /**
     * Removes each item in turn; a null or empty list does nothing.
     */
    public void removeChildItem(List<ImsContentInfo> itemList) {
        if (itemList != null && itemList.size() != 0) {
            for (ImsContentInfo item : itemList) {
                removeChildItem(item);
            }
        }

    }

    /**
     * Drops the item from its category's full and image lists. The map entry is removed when the
     * list for the current mode becomes empty, except for the module group of a regular course.
     */
    public void removeChildItem(ImsContentInfo item) {
        if (item != null) {
            switch (item.getCategoryType()) {
            case 0:
                if (mModuleList.size() > 0 && mModuleList.contains(item)) {
                    mModuleList.remove(item);
                    if (item.isImageContents()) {
                        mModuleImgList.remove(item);
                    }
                    if (mShowAllContentsList) {
                        if (mModuleList.size() == 0 && !mIsRegularCourse) {
                            mChildMap.remove(Integer.valueOf(item.getCategoryType()));
                        }
                    } else {
                        if (mModuleImgList.size() == 0 && !mIsRegularCourse) {
                            mChildMap.remove(Integer.valueOf(item.getCategoryType()));
                        }
                    }
                }
                break;
            case 2:
                if (mReceiveList.size() > 0 && mReceiveList.contains(item)) {
                    mReceiveList.remove(item);
                    if (item.isImageContents()) {
                        mReceiveImgList.remove(item);
                    }
                    if (mShowAllContentsList) {
                        if (mReceiveList.size() == 0) {
                            mChildMap.remove(Integer.valueOf(item.getCategoryType()));
                        }
                    } else {
                        if (mReceiveImgList.size() == 0) {
                            mChildMap.remove(Integer.valueOf(item.getCategoryType()));
                        }
                    }
                }
                break;

            default:
                if (mNewList.size() > 0 && mNewList.contains(item)) {
                    mNewList.remove(item);
                    if (item.isImageContents() && mNewImgList.contains(item)) {
                        mNewImgList.remove(item);
                    }
                    if (mShowAllContentsList) {
                        if (mNewList.size() == 0) {
                            mChildMap.remove(Integer.valueOf(item.getCategoryType()));
                        }
                    } else {
                        if (mNewImgList.size() == 0) {
                            mChildMap.remove(Integer.valueOf(item.getCategoryType()));
                        }
                    }
                }
                break;
            }

            // This step runs even when the item was not found. A group leaves mGroupList once its
            // mapped list is empty or missing, and that includes an empty module group of a
            // regular course whose map entry was kept above.
            List<ImsContentInfo> mList = mChildMap.get(item.getCategoryType());
            if (mList == null || mList.size() == 0) {
                mGroupList.remove(Integer.valueOf(item.getCategoryType()));
            }
            if (mGroupList != null && mGroupList.size() > 0) {
                Collections.sort(mGroupList, ImsContentSort.moduleCategorySort);
            }
        }
    }

    /**
     * Replaces the module group's contents in place, so the list already held in mChildMap shows
     * the new module without re-mapping. It then notifies the view.
     */
    public void changeModuleContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {

        try {
            MLog.i(TAG + " onChangeContentList current module id:" + mModuleId + ", name:" + mModuleName);
            MLog.i(TAG + " onChangeContentList change module id:" + moduleId + ", name:" + moduleName);
            // Returns early only when StringUtil.isNull accepts the new id and that id also equals
            // the current one; any other id, the current one included, reloads the list.
            if (StringUtil.isNull(moduleId) && mModuleId.equals(moduleId)) {
                return;
            }
            // When the new module is the course overview, the header reads the course name plus
            // the overview label, and mModuleOverviewList is not appended.
            boolean isOverview = ((mOverviewInfo != null) && mOverviewInfo.lectureId.equals(moduleId)) ? true : false;
            mModuleName = isOverview ? mCourseName + " " + mContext.getString(R.string.launcher_overview) : moduleName;
            mModuleList.clear();
            mModuleImgList.clear();
            if (moduleContentList != null) {
                mModuleList.addAll(moduleContentList);
            }
            // The module's own items are sorted first and the overview items are appended after,
            // so in both lists the overview entries follow the module's items.
            Collections.sort(mModuleList, ImsContentSort.moduleContentSort);
            if (!isOverview) {
                mModuleList.addAll(mModuleOverviewList);
            }

            if (moduleContentList != null) {
                for (ImsContentInfo cInfo : moduleContentList) {
                    // The image list is built only from moduleContentList, skipping duplicates,
                    // then sorted and followed by the overview images.
                    if (cInfo.isImageContents() && !mModuleImgList.contains(cInfo)) {
                        mModuleImgList.add(cInfo);
                    }
                }
            }
            Collections.sort(mModuleImgList, ImsContentSort.moduleContentSort);
            if (!isOverview) {
                mModuleImgList.addAll(mModuleOverviewImgList);
            }
            // Any exception in this method is logged, leaving the lists in whatever state they had
            // reached.
            notifyDataSetChanged();

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Group keys added by addChildItem or removeChildItem are re-sorted before the redraw.
     */
    public void notifyDataChanged() {
        if (mGroupList != null && mGroupList.size() > 0) {
            Collections.sort(mGroupList, ImsContentSort.moduleCategorySort);
        }
        notifyDataSetChanged();
    }

    /**
     * Packs the pair and maps it to a flat index that counts group headers. With group 0 expanded
     * and holding 3 children, child 0 of group 1 is at 5: header 0 at 0, its children at 1 to 3,
     * header 1 at 4.
     */
    public int flatPosition(ExpandableListView listView, int groupPosition, int childPosition) {
        return listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
    }

    /**
     * The checkbox mirrors the list's own checked state at this flat position. It is non-focusable
     * and non-clickable, so taps reach the row and the list keeps the checked state.
     */
    private void setSelection(ExpandableListView listview, ContentViewHolder holder, ImsContentInfo item, int groupPosition,
                    int childPosition) {
        holder.mContentCheck.setVisibility(View.VISIBLE);
        holder.mContentCheck.setChecked(listview.isItemChecked(flatPosition(listview, groupPosition, childPosition)));
        holder.mContentCheck.setFocusable(false);
        holder.mContentCheck.setClickable(false);
    }

    /**
     * Reads course and module details from LessonManager, sorts the items by category as
     * addChildItem does, and builds the first set of groups.
     */
    private void makeItemList(List<ImsContentInfo> itemList) {
        mModuleInfoAll = mLessonManager.getAllModulesInfo();
        mCourseName = mLessonManager.getLessonInfo().getCourseName();
        mModuleId = mLessonManager.getLessonInfo().getModuleId();
        mModuleName = mLessonManager.getLessonInfo().getModuleName();
        mIsRegularCourse = mLessonManager.isRegularLesson();
        MLog.i(TAG + " Create GroupContentsExpandableListAdapter - course name:" + mCourseName + ", module id:" + mModuleId + ", name:"
                        + mModuleName + ", isRegularCourse:" + mIsRegularCourse);

        try {
            if (itemList != null && !itemList.isEmpty()) {

                for (ImsContentInfo cInfo : itemList) {
                    switch (cInfo.getCategoryType()) {
                    case 0:
                        mModuleList.add(cInfo);
                        if (cInfo.isImageContents()) {
                            if (!mModuleImgList.contains(cInfo)) {
                                mModuleImgList.add(cInfo);
                            }
                        }

                        break;
                    case 2:
                        mReceiveList.add(cInfo);
                        if (cInfo.isImageContents()) {
                            if (!mReceiveImgList.contains(cInfo)) {
                                mReceiveImgList.add(cInfo);
                            }
                        }
                        break;
                    default:
                        mNewList.add(cInfo);
                        if (cInfo.isImageContents()) {
                            if (!mNewImgList.contains(cInfo)) {
                                mNewImgList.add(cInfo);
                            }
                        }
                        break;
                    }
                }
            }

            // Overview items and the module group are set up only for a regular course with module
            // info; otherwise group 0 is absent from the start.
            if (mIsRegularCourse && mModuleInfoAll != null && !mModuleInfoAll.isEmpty()) {

                mOverviewInfo = mLessonManager.getOverviewInfo();
                if (mOverviewInfo != null && mOverviewInfo.contentModuleList != null && !mOverviewInfo.contentModuleList.isEmpty()) {
                    mModuleOverviewList.addAll(mOverviewInfo.contentModuleList.values());
                    Collections.sort(mModuleOverviewList, ImsContentSort.moduleContentSort);
                    for (ImsContentInfo info : mModuleOverviewList) {
                        if (info.isImageContents()) {
                            mModuleOverviewImgList.add(info);
                        }
                    }
                }

                // Same overview test as in changeModuleContentList, made against the lesson's
                // current module id.
                boolean isOverview = ((mOverviewInfo != null) && mOverviewInfo.lectureId.equals(mModuleId)) ? true : false;

                if (isOverview) {
                    mModuleName = mCourseName + " " + mContext.getString(R.string.launcher_overview);
                }

                // Sorting before the append keeps overview items after the module's own items.
                Collections.sort(mModuleList, ImsContentSort.moduleContentSort);
                Collections.sort(mModuleImgList, ImsContentSort.moduleContentSort);

                if (!isOverview) {
                    mModuleList.addAll(mModuleOverviewList);
                    mModuleImgList.addAll(mModuleOverviewImgList);
                }
                // The first groups are always built from the full lists, matching the default true
                // of mShowAllContentsList.
                mGroupList.add(0);
                mChildMap.put(0, mModuleList);
            }
            // The local and received groups appear only when they have items.
            if (mNewList != null && mNewList.size() != 0) {
                mGroupList.add(1);
                mChildMap.put(1, mNewList);
            }

            if (mReceiveList != null && mReceiveList.size() != 0) {
                mGroupList.add(2);
                mChildMap.put(2, mReceiveList);
            }
        } catch (Exception e) {
            // Any exception is logged, and the groups built so far are kept.
            MLog.e(e);
        }
    }

    /**
     * Holds the views of one inflated row. Group headers fill only the three head fields and child
     * rows only the other six, so each holder is read only by the kind of view that made it.
     */
    public class ContentViewHolder {
        public LinearLayout mHeadLayout;
        public TextView mHeadTitle;
        public ImageView mHeadIcon;
        public TextView mTitle;
        public TextView mSenderId;
        public ImageView mThumbnail;
        public ImageView mCommonIcon;
        public ImageView mBorder;
        public CheckBox mContentCheck;
    }

    /**
     * Decodes a thumbnail for one item on a pool thread and stores it on the item; the result of
     * doInBackground tells onPostExecute whether to redraw.
     */
    private class ImageLoader extends AsyncTask<Object, Void, Boolean> {
        private ImsContentInfo item = null;

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean isRefresh = false;

            item = (ImsContentInfo) params[0];
            try {
                if (item != null) {
                    String filePath = item.getFileFullName();
                    // Each bind of a row without a thumbnail starts a new task, so another one may
                    // already have set it; then nothing is decoded and no redraw follows.
                    if (item.getThumbnail() != null && !item.getThumbnail().isRecycled()) {
                        return false;
                    }

                    String extension = FileUtil.getExtension(filePath);
                    // The item's own file is decoded when it exists and has an image extension;
                    // otherwise a module item falls back to its downloaded thumbnail file.
                    if (FileUtil.isExistFile(filePath) && ImageUtil.isImageFile(extension)) {
                        Bitmap bitmap = null;
                        long filePathsize = FileUtil.getFileSize(filePath);
                        // files over 10 MB are decoded with the big-image decoder
                        if (filePathsize > 10485760L) {
                            // A 12 MB photo of 12582912 bytes takes this branch and a 9 MB one the
                            // decoder below; both target DOC_THUMBNAIL_WIDTH by
                            // DOC_THUMBNAIL_HEIGHT.
                            bitmap = ImageUtil.decodeScaledBitmapBigSizeImage(filePath, ContentsUtils.DOC_THUMBNAIL_WIDTH,
                                            ContentsUtils.DOC_THUMBNAIL_HEIGHT);
                        } else {
                            bitmap = ImageUtil.decodeScaledBitmapFromSdCard(filePath, ContentsUtils.DOC_THUMBNAIL_WIDTH,
                                            ContentsUtils.DOC_THUMBNAIL_HEIGHT);
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            item.setThumbnail(bitmap);
                            isRefresh = true;
                        }
                    } else if (item.getCategoryType() == ImsContentInfo.COURSE_MODULE
                                    && FileUtil.isExistFile(item.getThumbnailUrlPath())) {
                        Bitmap file = null;
                        long filePathsize = FileUtil.getFileSize(item.getThumbnailUrlPath());
                        // The downloaded thumbnail file uses the same size threshold and the same
                        // decoders.
                        if (filePathsize > 10485760L) {
                            file = ImageUtil.decodeScaledBitmapBigSizeImage(item.getThumbnailUrlPath(),
                                            ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
                        } else {
                            file = ImageUtil.decodeScaledBitmapFromSdCard(item.getThumbnailUrlPath(),
                                            ContentsUtils.DOC_THUMBNAIL_WIDTH, ContentsUtils.DOC_THUMBNAIL_HEIGHT);
                        }
                        if (file != null && !file.isRecycled()) {
                            item.setThumbnail(file);
                            isRefresh = true;
                        }
                    }
                }

            } catch (Exception e) {
                MLog.e(e);
            }
            // True only when a non-recycled bitmap was stored; an exception is logged and gives
            // false.
            return isRefresh;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    GroupContentsExpandableListAdapter.this.notifyDataSetChanged();
                }

            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Downloads the item's thumbnail URL and passes the URL as the tag, so the callback can find
     * the local copy under ".thumbnail/". On DONE with a non-empty file the path is saved on the
     * item and a redraw is posted. The next bind of that row then finds the file and starts an
     * ImageLoader.
     */
    private void requestLmsModuleContentThumbnail(ImsContentInfo contentInfo) {
        final ImsContentInfo item = contentInfo;

        try {
            // The interface is kept in a field so the callback can cancel the request on STOPPED.
            mILmsInterface = LmsInterfaceManager.getInstance(mContext).getImsServerInterface();
            mILmsInterface.downloadImage(1, item.getThumbnailUrl(), new IOnDownloadListener() {

                @Override
                public void onDownload(long requestId, int privateId, com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status status, int size,
                                NetException netException, Object tag) {
                    try {
                        // STARTED and ONGOING updates are ignored.
                        if (status != com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status.STARTED) {
                            if (status == com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status.DONE) {
                                String mUrl = (String) tag;
                                File mFile = FileManager.getLocalFileLocation(".thumbnail/", mUrl);

                                // A missing or zero-length file is logged and no path is stored,
                                // so a later bind requests the download again.
                                if (mFile != null && mFile.length() != 0) {
                                    MLog.e(TAG + " LMS content name:" + item.getFileName() + ", thumbnail download complete file path:"
                                                    + mFile.getAbsolutePath());
                                    item.setThumbnailUrlPath(mFile.getAbsolutePath());

                                    // The callback may arrive on another thread, so the redraw
                                    // goes through mPostHandler.
                                    mPostHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            GroupContentsExpandableListAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    MLog.e(TAG + " LMS content name:" + item.getFileName()
                                                    + ", thumbnail download failed - download file is null or length is 0 ");
                                }

                            } else if (status != com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status.ONGOING) {
                                // A stopped download is cancelled by its private id; the remaining
                                // statuses are not acted on.
                                if (status == com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status.STOPPED) {
                                    if (mILmsInterface != null) {
                                        mILmsInterface.cancel(privateId);
                                    }

                                } else {
                                    com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status status1 = com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status.IDLE;
                                }
                            }
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }

                }
            }, item.getThumbnailUrl());
        } catch (Exception e) {
            MLog.e(e);
        }
    }

}
