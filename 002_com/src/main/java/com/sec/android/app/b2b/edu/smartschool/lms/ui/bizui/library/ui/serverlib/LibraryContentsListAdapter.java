/*
 * Binds library entries (folders, files, apps, bookmarks and LTI links) to list rows and shows
 * each row's date, size, icon, checkbox and download progress. getView inflates or recycles a row
 * and stores its widgets in a ViewHolder. It keeps that holder in a shared field, which
 * setSplitLevel(int), setDownloadProgressBarLayout and getRecyclingImageView then read, so those
 * methods act on whichever row getView bound last. Static LibraryThumbnails.CurrentMode picks the
 * data source: modes 3 and 4 read sizes and images by category path, and modes 1 and 2 may show
 * download progress. The split setters and applyFadeInAnimation change how later binds lay out and
 * animate rows.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageWorker;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Row adapter for the contents list; the data list, mode flags and progress values it reads come
 * from LibraryContentsAbsAdapter.
 */
public class LibraryContentsListAdapter extends LibraryContentsAbsAdapter {
    /**
     * Holder of the row most recently bound by getView; helper methods below use it instead of
     * taking a holder argument.
     */
    private ViewHolder viewHolder = null;
    /**
     * Row height in dp. The first inflated row's progress layout uses 98; after any bind gets past
     * the date and size steps it is 75 for all later layouts.
     */
    private int mHeight = 98;
    /**
     * When true, each bind re-applies the file-name ellipsis for splitLevel.
     */
    private boolean isSplit = false;
    /**
     * Set only through setSplitLevel(boolean, int); the download layout compares it against
     * dp-converted widths, and setSplitLevel(int) compares it with the raw value 700.
     */
    private int splitLevel = 0;
    /**
     * Set by applyFadeInAnimation() and cleared when an icon's animation set ends; while true,
     * every bound row gets the fade and scale animation.
     */
    private boolean applyFadeInAnimation;

    public LibraryContentsListAdapter(Context context) {
        super(context);
    }
    /**
     * Ids are the positions themselves, matching hasStableIds returning true.
     */
    public long getItemId(int position) {
        return position;
    }
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Every row reports type 0, so only one of the two declared types is used.
     */
    public int getItemViewType(int position) {
        return 0;}

    public boolean hasStableIds() {
        return true;
    }
    /**
     * Screen density captured on the first inflate and reused for margins on every later bind,
     * including binds of recycled rows.
     */
    float density;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched once for the progress-bar hand-off; all other fields are read
        // through dataList.get(position).
        final ContentsFolderListData info = (ContentsFolderListData) getItem(position);
        // New rows are inflated and their widgets looked up once; recycled rows get the holder
        // back from the view tag.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_library_contents_list_row, null);
            viewHolder = new ViewHolder();
            viewHolder.linearPanel  = (LinearLayout) convertView.findViewById(R.id.library_contents_adapter_layout_main);
            viewHolder.imgContents = (ImageView) convertView.findViewById(R.id.library_contents_filename_icon);
            viewHolder.txtFileName = (TextView) convertView.findViewById(R.id.library_contents_list_filename);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.library_contents_contens_time);
            viewHolder.txtSize = (TextView) convertView.findViewById(R.id.library_contents_list_size);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.library_contents_selectall);
            viewHolder.fileNameLayout = (LinearLayout) convertView.findViewById(R.id.library_contents_adapter_name_layout);
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.library_contents_adapter_layout);
            viewHolder.progressbarLinearLayout = (LinearLayout) convertView.findViewById(R.id.library_contents_list_one_progress_layout);
            viewHolder.progressbar = (ProgressBar) convertView.findViewById(R.id.library_contents_list_one_progressbar);
            viewHolder.progressbarInterminate = (ProgressBar) convertView.findViewById(R.id.library_contents_list_one_Interminate_progressbar);
            viewHolder.btnDownloadCancel = (ImageView) convertView.findViewById(R.id.library_contents_list_one_progressbar_cancel);
            viewHolder.btnDownloadComplete = (ImageView) convertView.findViewById(R.id.library_contents_list_one_progressbar_completed);
            // Applies the ellipsis rule for the current splitLevel to the new row regardless of
            // isSplit.
            setSplitLevel(splitLevel);
            convertView.setTag(viewHolder);
            density = mContext.getResources().getDisplayMetrics().density;
            // Sets the initial progress container size at 600 times the truncated density in
            // pixels, mHeight dp high and right-aligned; setDownloadProgressBarLayout may replace
            // it later.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int)density*600, DisplayUtil.ToPixel.dp(mHeight));
            fl.gravity= Gravity.RIGHT;
            viewHolder.progressbarLinearLayout.setLayoutParams(fl);
        }else
            viewHolder = (ViewHolder)convertView.getTag();
        // Every bind resets the file-name area to wrap-content width so that a width narrowed for
        // a download in an earlier bind does not carry over to this row.
        FrameLayout.LayoutParams orinfileNameFrameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.ToPixel.dp(mHeight));
        orinfileNameFrameLayout.setMargins((int)density*10, 0, 0, 0);
        viewHolder.fileNameLayout.setLayoutParams(orinfileNameFrameLayout);
        // Any exception in the block stops the remaining binding steps and is only printed, yet
        // the row is still returned and animated.
        try {
            boolean isFolder = dataList.get(position).getIsFolder();
            // Local entries show the file's modification time from their category path, and server
            // entries show their create date or an empty string.
            if (!isServerMode) {
                if (dataList.get(position).getCategoryPath() != null) {
                    viewHolder.txtDate.setText(getLocalContentsTime(dataList.get(position).getCategoryPath()));
                }
            } else if (isServerMode) {
                if (dataList.get(position).getcreateDate() != null) {
                    viewHolder.txtDate.setText(getServerContentsTime(dataList.get(position).getcreateDate()));
                } else {
                    viewHolder.txtDate.setText("");
                }
            }
            // Hands this row's progress bar to the item, so whatever updates the item's progress
            // draws into the row view currently showing it.
            info.setProgressBar(viewHolder.progressbar);
            // Dimmed items are drawn at 60% opacity; every other item resets to full opacity,
            // because recycled rows keep the last alpha.
            if (dataList.get(position).isHasAlpahValue()) {
                if (viewHolder.linearPanel != null) {
                    viewHolder.linearPanel.setAlpha((float) 0.6);
                }
            } else {
                if (viewHolder.linearPanel != null) {
                    viewHolder.linearPanel.setAlpha((float) 1.0);
                }
            }

            // Edit-mode selection is shown by a tinted background, and the else branch clears the
            // tint left by a recycled row.
            if (dataList.get(position).isEditModeSelect()){
                if (viewHolder.linearPanel != null) {
                    viewHolder.linearPanel.setBackgroundColor(Color.parseColor("#dfd2b6"));
                }
            }else{
                if (viewHolder.linearPanel != null) {
                    viewHolder.linearPanel.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // Only folders get the drag listener, and their size column shows an item count rather
            // than a byte size.
            if (isFolder) {
                convertView.setOnDragListener(dragListener);
                if(LibraryThumbnails.CurrentMode == 3 || LibraryThumbnails.CurrentMode == 4)
                {
                    // In modes 3 and 4 the count is taken by LocalContentsFileManager from the
                    // folder's category path; otherwise the item's file size field is used as the
                    // count.
                    int itemCount = LocalContentsFileManager.getInstance().getContentsItemCount(dataList.get(position).getCategoryPath());
                    viewHolder.txtSize.setText(getItemCountLabel(itemCount));

                }else{
                    int itemCount = dataList.get(position).getfileSize();
                    viewHolder.txtSize.setText(getItemCountLabel(itemCount));
                }
            } else if (dataList.get(position).getfileSize() <= 0) {
                viewHolder.txtSize.setText("");
            } else {
                // Sizes are whole kilobytes from integer division. For example, 500 bytes gives 0
                // and prints "500 Byte", 3000 bytes gives "2 KB", and 5,000,000 bytes gives 4882,
                // which is over 1024 and goes to setFormattingDecimal with 1024 plus " MB".
                // Exactly 1024 KB still prints "1024 KB".
                int dataSize = dataList.get(position).getfileSize() / 1024;
                String fileSize;
                if (dataSize > 1024) {
                    fileSize = DisplayUtil.setFormattingDecimal(dataSize, 1024) + " MB";
                } else {
                    if (dataSize == 0) {
                        fileSize = String.format("%d Byte", dataList.get(position).getfileSize());
                    } else {
                        fileSize = String.format("%d KB", dataSize);
                    }
                }
                viewHolder.txtSize.setText(fileSize);
            }

            // Every row after this point is laid out 75 dp tall, including the progress layouts
            // built in setDownloadProgressBarLayout.
            mHeight = 75;

            viewHolder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.ToPixel.dp(mHeight)));
            viewHolder.rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            // The shared cancel listener reads the position from this tag to know which row's
            // download to cancel.
            viewHolder.btnDownloadCancel.setTag(position);
            viewHolder.btnDownloadCancel.setOnClickListener(progressCancelListener);
            // Split mode re-applies the ellipsis on each bind, because recycled rows keep the
            // setting from the row they showed before.
            if (isSplit)
                setSplitLevel(splitLevel);

            int resId = dataList.get(position).getListIcon();
            int contentType = dataList.get(position).getContenttype();
            String extension = dataList.get(position).getfileExtension();

            boolean isBookmark = dataList.get(position).isBookmark();
            boolean isLtiLink = (contentType == LibraryThumbnails.LTI_LINK_TYPE ? true : false);

            // The checkbox is hidden and unchecked for bookmarks or LTI links in download mode,
            // for folders in download mode, and for folders when setCourseMode is 0; in this
            // branch only folders and bookmarks get their list icon set.
            if (((isBookmark || isLtiLink) && isDownloadMode) || (isFolder && isDownloadMode)
                    || (isFolder && setCourseMode == 0)) {
                viewHolder.checkbox.setVisibility(View.GONE);
                viewHolder.checkbox.setChecked(false);
                if (isFolder) {
                    try {
                        viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (isBookmark) {
                    try {
                        viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // bSelectMode is used directly as a View visibility constant, and the check state
                // comes from the item.
                viewHolder.checkbox.setVisibility(bSelectMode);
                viewHolder.checkbox.setChecked(dataList.get(position).isCheck());
                /**
                 * Hide the folder checkbox when sending contents in stand-alone mode
                 */
                if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS && isFolder){
                    viewHolder.checkbox.setVisibility(View.INVISIBLE);
                    viewHolder.checkbox.setChecked(false);
                }
                try {
                    // Image files (jpg, jpeg, png, gif or bmp, in any letter case) get a
                    // thumbnail: from the file at the category path in modes 3 and 4, or from a
                    // URL in other modes. A null extension throws here and ends the bind in the
                    // outer catch.
                    if (contentType == LibraryThumbnails.FILE_TYPE
                            && (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                            || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp"))) {
                        if (LibraryThumbnails.CurrentMode == 3 || LibraryThumbnails.CurrentMode == 4) {
                            final String imagePath = dataList.get(position).getCategoryPath();
                            setIDPicture(viewHolder.imgContents, imagePath, ImageWorker.CACHE_MODE.FILE);
                        } else {
                            // Without an image URL the item's list icon is shown instead of a
                            // thumbnail.
                            if (dataList.get(position).getImageUrl() == null) {
                                viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
                            } else {
                                // The thumbnail key is the item's image URL with "edu-ws" in
                                // front, loaded through URL cache mode.
                                String ThunmailUrl = "edu-ws" + String.valueOf(dataList.get(position).getImageUrl());
                                setIDPicture(viewHolder.imgContents, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
                            }
                        }
                    } else if (contentType == LibraryThumbnails.APP_TYPE) {
                        // Apps show a fixed default APK icon in modes 3 and 4; in other modes they
                        // show their thumbnail URL with the same "edu-ws" prefix, or the list icon
                        // when there is none.
                        if (LibraryThumbnails.CurrentMode == 3 || LibraryThumbnails.CurrentMode == 4) {
                            viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_80x80_apk_default));
                        } else {
                            if (dataList.get(position).getAppInfo().getThumbnailUrl() == null) {
                                viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
                            } else {
                                String ThunmailUrl ="edu-ws"+ String.valueOf(dataList.get(position).getAppInfo().getThumbnailUrl());
                                setIDPicture(viewHolder.imgContents, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
                            }
                        }
                    } else if (isLtiLink) {
                        // LTI links with a file URL load their image from the category path in
                        // modes 3 and 4, or from the contents-download URL plus the file URL
                        // otherwise; links without a file URL fall back to the list icon.
                        if (dataList.get(position).getFileUrl() != null) {
                            if (LibraryThumbnails.CurrentMode == 3 || LibraryThumbnails.CurrentMode == 4) {
                                final String imagePath = dataList.get(position).getCategoryPath();
                                setIDPicture(viewHolder.imgContents, imagePath, ImageWorker.CACHE_MODE.FILE);
                            } else {
                                String ThunmailUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + String.valueOf(dataList.get(position).getFileUrl());
                                setIDPicture(viewHolder.imgContents, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
                            }
                        } else {
                            viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
                        }
                    } else {
                        // Other items first ask LibraryThumbnails for a navigation icon: by
                        // category path in modes 3 and 4, or by file name against the quizcategory
                        // string array otherwise. A result of -1 means none was found, and the
                        // list icon is used.
                        if (LibraryThumbnails.CurrentMode == 3 || LibraryThumbnails.CurrentMode == 4) {
                            int navicon = LibraryThumbnails.getInstance().getExceptClassFolderNavigationIcon(dataList.get(position).getCategoryPath());
                            if (navicon != -1) {
                                viewHolder.imgContents.setImageResource(navicon);
                            } else {
                                viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
                            }
                        } else {
                            int navicon = LibraryThumbnails.getInstance().getServerContentsNavigationIcon(dataList.get(position).getfileName(), mContext.getResources().getStringArray(R.array.quizcategory));
                            if (navicon != -1) {
                                viewHolder.imgContents.setImageResource(navicon);
                            } else {
                                viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
                            }
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Bookmarks and LTI links are labelled with their bookmark name, and every other item
            // with its file name.
            if (contentType == LibraryThumbnails.BOOKMARK_TYPE) {
                viewHolder.txtFileName.setText(dataList.get(position).getBookmarkName());
            } else if (contentType == LibraryThumbnails.LTI_LINK_TYPE) {
                viewHolder.txtFileName.setText(dataList.get(position).getBookmarkName());
            } else {
                viewHolder.txtFileName.setText(dataList.get(position).getfileName());
            }
            // Progress widgets are hidden and the size shown first, so a recycled row never keeps
            // another item's progress; only modes 1 and 2 with isDownloadProgressVisible then
            // apply this item's download status.
            setProgressBarListViewInterminate(viewHolder, PROGRESS_BAR_ALL_GONE);

            if ((LibraryThumbnails.CurrentMode == 1 || LibraryThumbnails.CurrentMode == 2) && isDownloadProgressVisible) {
                setDownloadProgressBarLayout(dataList.get(position).getdownloadStatus());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The animation runs after binding, and also after a bind that failed.
        if (applyFadeInAnimation) {
            applyAnimation(convertView, position);
        }
        return convertView;
    }

    /**
     * Works on the shared viewHolder, so it must run inside getView after the holder for this row
     * is assigned.
     */
    private void setDownloadProgressBarLayout(int downloadstatus) {
        // Resizing happens only for a status other than NONE. The name and progress widths come
        // from splitLevel; for example, splitLevel equal to dp(356) gives a 315 dp name area and a
        // 400 dp progress area. A level matching none of the four cases leaves both widths at 0.
        if (downloadstatus != ContentsFileManagerInfo.PROGRESS_STATUS_NONE) {
            int fileNameFrameLayoutParams = 0, progressbarLayoutParmas = 0;
            if (splitLevel == DisplayUtil.ToPixel.dp(8)) {
                fileNameFrameLayoutParams = DisplayUtil.ToPixel.dp(512);
                progressbarLayoutParmas = DisplayUtil.ToPixel.dp(550);
            } else if (splitLevel == DisplayUtil.ToPixel.dp(356)) {
                fileNameFrameLayoutParams = DisplayUtil.ToPixel.dp(315);
                progressbarLayoutParmas = DisplayUtil.ToPixel.dp(400);
            } else if (splitLevel == DisplayUtil.ToPixel.dp(528)) {
                fileNameFrameLayoutParams = DisplayUtil.ToPixel.dp(239);
                progressbarLayoutParmas = DisplayUtil.ToPixel.dp(300);
            } else if (splitLevel == DisplayUtil.ToPixel.dp(700)) {
                fileNameFrameLayoutParams = DisplayUtil.ToPixel.dp(268);
                progressbarLayoutParmas = DisplayUtil.ToPixel.dp(100);
            }
            FrameLayout.LayoutParams fileNameFrameLayout = new FrameLayout.LayoutParams(fileNameFrameLayoutParams, DisplayUtil.ToPixel.dp(mHeight));
            fileNameFrameLayout.setMargins(DisplayUtil.ToPixel.dp(10), 0, 0, 0);
            viewHolder.fileNameLayout.setLayoutParams(fileNameFrameLayout);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(progressbarLayoutParmas, DisplayUtil.ToPixel.dp(mHeight));
            fl.gravity = Gravity.RIGHT;
            viewHolder.progressbarLinearLayout.setLayoutParams(fl);

        }
        // IDLE shows the indeterminate spinner, and START and ONGOING show the bar with cancel.
        // START draws 0 and ONGOING draws the adapter-wide mProgressPercent out of
        // mProgressMaxSize, so every ongoing row shows the same value. COMPLETED pins the bar at
        // 100 of 100 with the done icon, and STOP, NONE and unknown values hide everything.
        switch (downloadstatus){
            case ContentsFileManagerInfo.PROGRESS_STATUS_IDLE:
                setProgressBarListViewInterminate(viewHolder, PROGRESS_BAR_INTERMINATE_VISIBLE);
                break;
            case ContentsFileManagerInfo.PROGRESS_STATUS_START:
                setProgressBarListViewInterminate(viewHolder, PROGRESS_BAR_ONGOING_VISIBLE);
                viewHolder.progressbar.setMax(mProgressMaxSize);
                viewHolder.progressbar.setProgress(0);
                break;
            case ContentsFileManagerInfo.PROGRESS_STATUS_ONGOING:
                setProgressBarListViewInterminate(viewHolder, PROGRESS_BAR_ONGOING_VISIBLE);
                viewHolder.progressbar.setMax(mProgressMaxSize);
                viewHolder.progressbar.setProgress(mProgressPercent);
                break;
            case ContentsFileManagerInfo.PROGRESS_STATUS_COMPLTED:
                setProgressBarListViewInterminate(viewHolder, PROGRESS_BAR_COMPLETE_VISIBLE);
                viewHolder.progressbar.setMax(100);
                viewHolder.progressbar.setProgress(100);
                break;
            case ContentsFileManagerInfo.PROGRESS_STATUS_STOP:
                setProgressBarListViewInterminate(viewHolder, PROGRESS_BAR_ALL_GONE);
                break;
            default:
                setProgressBarListViewInterminate(viewHolder, PROGRESS_BAR_ALL_GONE);
                break;
        }
    }

    /**
     * Shares its name with the public setter but only changes the ellipsis on the shared holder's
     * file name: a level of exactly 700 truncates in the middle, and any other level truncates at
     * the end.
     */
    private void setSplitLevel(int splitLevel) {
        Log.d("TAG", "splitLevel :"+splitLevel);
        if (splitLevel == 700)
            viewHolder.txtFileName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        else
            viewHolder.txtFileName.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Formats the file's last-modified time with a 12-hour hour field and no am/pm marker; a path
     * that does not exist gives a lastModified of 0 and so the epoch time.
     */
    private String getLocalContentsTime(String Contentspath) {
        File contents = new File(Contentspath);
        Date date = new Date(contents.lastModified());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd hh:mm:ss");
        return dateFormat.format(date);
    }

    private String getServerContentsTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd hh:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Stores the values only; rows pick them up on their next bind.
     */
    public void setSplitLevel(boolean isSplit, int level) {
        this.isSplit = isSplit;
        splitLevel = level;
    }

    public void setSplitMode(boolean isSplit) {
        this.isSplit = isSplit;
    }

    public boolean getSplitMode() {
        return this.isSplit;
    }

    /**
     * Returns the icon of the row bound last, or null before any row has been bound.
     */
    public ImageView getRecyclingImageView() {
        return viewHolder != null ? viewHolder.imgContents : null;
    }

    // ============================================================================================
    // Viewholder
    // ============================================================================================
    public static class ViewHolder {
        public LinearLayout linearPanel = null;
        public TextView txtFileName = null;
        public ImageView imgContents = null;
        public TextView txtSize = null;
        public TextView txtDate = null;
        public CheckBox checkbox = null;
        public LinearLayout fileNameLayout = null;
        public RelativeLayout rowLayout = null;
        public LinearLayout progressbarLinearLayout = null;
        public ProgressBar progressbar = null;
        public ProgressBar progressbarInterminate = null;
        public ImageView btnDownloadCancel = null;
        public ImageView btnDownloadComplete = null;

        /**
         * Reads the label currently shown, which is the bookmark name for bookmarks and LTI links.
         */
        public String getTxtFileName() {
            return txtFileName.getText().toString();
        }
    }

    /**
     * Switches the row between four progress states. ALL_GONE hides only the container and leaves
     * the inner widgets as they were, COMPLETE keeps the size text visible beside the finished
     * bar, and any other status value changes nothing.
     */
    public void setProgressBarListViewInterminate(ViewHolder v, int ProgressBarStatus) {
        if (ProgressBarStatus == PROGRESS_BAR_INTERMINATE_VISIBLE) {
            v.progressbarLinearLayout.setVisibility(View.VISIBLE);
            v.txtSize.setVisibility(View.GONE);
            v.progressbar.setVisibility(View.GONE);
            v.progressbarInterminate.setVisibility(View.VISIBLE);
            v.btnDownloadCancel.setVisibility(View.GONE);
            v.btnDownloadComplete.setVisibility(View.GONE);
        } else if (ProgressBarStatus == PROGRESS_BAR_ONGOING_VISIBLE) {
            v.progressbarLinearLayout.setVisibility(View.VISIBLE);
            v.txtSize.setVisibility(View.GONE);
            v.progressbar.setVisibility(View.VISIBLE);
            v.progressbarInterminate.setVisibility(View.GONE);
            v.btnDownloadCancel.setVisibility(View.VISIBLE);
            v.btnDownloadComplete.setVisibility(View.GONE);
        } else if (ProgressBarStatus == PROGRESS_BAR_ALL_GONE) {
            v.progressbarLinearLayout.setVisibility(View.GONE);
            v.txtSize.setVisibility(View.VISIBLE);
        } else if (ProgressBarStatus == PROGRESS_BAR_COMPLETE_VISIBLE) {
            v.progressbarLinearLayout.setVisibility(View.VISIBLE);
            v.progressbarInterminate.setVisibility(View.GONE);
            v.progressbar.setVisibility(View.VISIBLE);
            v.btnDownloadCancel.setVisibility(View.GONE);
            v.btnDownloadComplete.setVisibility(View.VISIBLE);
            v.txtSize.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets the flag; each row bound after this call fades in until an icon animation set
     * completes.
     */
    public void applyFadeInAnimation() {
        applyFadeInAnimation = true;
    }

    /**
     * The icon gets a set that fades in and scales from 80% to full size around its centre, with
     * 300 ms applied to the set, while the whole row fades in with the same alpha animation
     * object.
     */
    private void applyAnimation(View view, int position) {
        AnimationSet scaleAnimationSet = new AnimationSet(false);
        AnimationSet animation = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        animation.addAnimation(alphaAnimation);
        animation.addAnimation(scaleAnimation);
        animation.setDuration(300);

        ImageView icon = (ImageView) view.findViewById(R.id.library_contents_filename_icon);
        // Clears animations still running on a recycled row and icon before new ones start.
        view.clearAnimation();
        icon.clearAnimation();
        // The icon set starts only if the icon is visible, and only that set's end clears the
        // flag, so binds with a hidden icon leave the flag set.
        if (icon.getVisibility() == View.VISIBLE)
            icon.startAnimation(animation);
        view.startAnimation(alphaAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                applyFadeInAnimation = false;
            }
        });
    }

}
