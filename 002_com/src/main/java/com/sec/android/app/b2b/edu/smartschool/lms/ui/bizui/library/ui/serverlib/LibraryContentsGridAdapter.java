/*
 * Binds each ContentsFolderListData entry of the inherited dataList to one grid cell. getView
 * inflates or reuses a cell, caches its child views in a ViewHolder, then picks the thumbnail,
 * label layout, checkbox and download widgets from the item's content type, the static
 * LibraryThumbnails.CurrentMode and the inherited mode flags, calling setFileTagLayout and
 * setProgressBarInterminate as helpers. Callers arm three entry animations through
 * applyTranslateAnimation, setAnimationValues and applyFadeInAnimation, and getView checks them
 * after binding; each animation's end listener clears its own flag or marker, which stops later
 * binds from animating. The shared viewHolder field is overwritten on every bind and is what
 * getRecyclingImageView reads.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageWorker;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.RecyclingImageView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;

public class LibraryContentsGridAdapter extends LibraryContentsAbsAdapter {
	/**
	 * Fallback cell size for applyAnimation when a view has not been laid out yet and reports a
	 * width or height of 0 or less.
	 */
	private static final int DEFAULT_VIEW_WIDTH = ContentsInfo.DEFAULT_ICON_GRID_WIDTH;

    private static final int DEFAULT_VIEW_HEIGHT = ContentsInfo.DEFAULT_ICON_GRID_HEIGHT;

    /**
     * Holder of the most recently bound cell; every getView call replaces it, so it only describes
     * that last cell.
     */
    ViewHolder viewHolder = null;

    /**
     * Screen density, used to turn dp values into pixels as (int)(dp * scale + 0.5f), which rounds
     * to the nearest pixel.
     */
    final float scale;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;

    /**
     * While true, every cell bound by getView slides in from the grid's top-left; applyAnimation's
     * end listener sets it back to false.
     */
    private boolean isApplyTranslateAnim = false;

    /**
     * Column count used to turn a position into a row and column for the translate offset; -1 from
     * the caller becomes 5.
     */
    private int numOfColumns = 5;

	/**
	 * Positions greater than this get the slide-up animation in getView; -1 turns it off, and the
	 * first slide-up to finish resets it to -1.
	 */
	private int lastAnimatedElement;

	/**
	 * Width in pixels whose half is the horizontal start offset in animateGridElements.
	 */
	private int frame_width;

	private int currentNoOfColumns;

	/**
	 * Set by applyFadeInAnimation and cleared when a fade-in animation ends.
	 */
	private boolean applyFadeInAnimation;

	private final static int TRANSLATE_ANIM_DURATION = 500;

	Context context;

	/**
	 * Density and thumbnail padding are computed once here; the padding is applied only to image
	 * and app thumbnails loaded through setIDPicture.
	 */
	public LibraryContentsGridAdapter(Context context) {
		super(context);
		this.context = context;
		scale = context.getResources().getDisplayMetrics().density;

		// Example at density 1.5: left 12*1.5+0.5 = 18.5 gives 18 px, bottom 23*1.5+0.5 = 35 gives
		// 35 px.
		paddingLeft = (int) ((12 * scale) + 0.5f);
		paddingTop = (int) ((11 * scale) + 0.5f);
		paddingRight = (int) ((12 * scale) + 0.5f);
		paddingBottom = (int) ((23 * scale) + 0.5f);
	}

	@Override
	public int getViewTypeCount() {
		return 0x02;
	}

	@Override
	public int getItemViewType(int position) {
		return 0x00;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View localView = v;
		ContentsFolderListData info = (ContentsFolderListData) getItem(position);
		// A new cell is inflated without a parent, so the root element's layout_* attributes are
		// not turned into layout params.
		if (v == null) {
			localView = LayoutInflater.from(mContext).inflate(R.layout.lms_library_contents_grid_cell, null);

			viewHolder = new ViewHolder();
			viewHolder.framePanel = (FrameLayout) localView.findViewById(R.id.library_contents_layout_frame);
			viewHolder.imgFolderIcon = (ImageView) localView.findViewById(R.id.library_contents_folder_icon);
			viewHolder.imgbackground = (ImageView) localView.findViewById(R.id.library_contents_grid_folder_background_image);
			viewHolder.imgFileName = (RecyclingImageView) localView.findViewById(R.id.library_contents_grid_imgfilename);
			viewHolder.imgFolderCabinet = (ImageView) localView.findViewById(R.id.library_contents_grid_folder_cabinet_image);
			viewHolder.txtFileCount = (TextView) localView.findViewById(R.id.library_contents_grid_file_count);
			viewHolder.txtFileName = (TextView) localView.findViewById(R.id.library_contents_grid_txtfileName);
			viewHolder.checkbox = (CheckBox) localView.findViewById(R.id.library_contents_grid_chkbox_selected);
			viewHolder.progressbar = (ProgressBar) localView.findViewById(R.id.library_contents_grid_file_ProgressBar);
			viewHolder.progressbarInterminate = (ProgressBar) localView
					.findViewById(R.id.library_contents_grid_interminate_file_ProgressBar);
			viewHolder.imgCompleted = (ImageView) localView.findViewById(R.id.library_contents_grid_download_completed);
			viewHolder.btndownloadCancel = (ImageView) localView.findViewById(R.id.library_contents_grid_download_cancel);
			// The holder is stored as the view tag so a recycled view skips the findViewById
			// lookups on later binds.
			localView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) localView.getTag();
		}

		// The item is handed this cell's progress bar on every bind, because a recycled cell's bar
		// may have belonged to another item.
		info.setProgressBar(viewHolder.progressbar);

		// Any exception thrown while binding is printed and swallowed, and the partly bound view
		// is still animated and returned.
		try {
			// The position rides on the cancel button's tag so the single shared
			// progressCancelListener can tell which item was tapped.
			viewHolder.btndownloadCancel.setTag(Integer.valueOf(position));
			viewHolder.btndownloadCancel.setOnClickListener(progressCancelListener);

			String fileExtension = null;
			int gridIcon = dataList.get(position).getGridIcon();
			int fileType = dataList.get(position).getContenttype();

			// Image and background are both cleared, and the folder overlays hidden, so a recycled
			// cell never shows the previous item's picture; only the folder branch shows the
			// overlays again.
			viewHolder.imgFileName.setImageDrawable(null);
			viewHolder.imgFileName.setBackgroundDrawable(null);

			viewHolder.imgFolderCabinet.setVisibility(View.GONE);
			viewHolder.imgFolderIcon.setVisibility(View.GONE);

			// Items flagged with an alpha value are dimmed to 60% opacity; the else branch
			// restores full opacity for reused cells.
			if (dataList.get(position).isHasAlpahValue()) {

				if (viewHolder.framePanel != null) {
					viewHolder.framePanel.setAlpha(0.6f);
				}

			} else {
				if (viewHolder.framePanel != null) {
					viewHolder.framePanel.setAlpha(1f);
				}
			}

			// Items selected in edit mode get a fixed highlight color; others get transparent so a
			// reused cell loses an old highlight.
			if (dataList.get(position).isEditModeSelect()) {

				if (viewHolder.framePanel != null) {
					viewHolder.framePanel.setBackgroundColor(Color.parseColor("#dfd2b6"));
				}

			} else {

				if (viewHolder.framePanel != null) {
					viewHolder.framePanel.setBackgroundColor(0x00000000);
				}

			}

			try {
				// Layout params are replaced only when the height differs from mItemHeight, so
				// unchanged cells do not request a new layout.
				if (viewHolder.imgFileName.getLayoutParams().height != mItemHeight) {
					viewHolder.imgFileName.setLayoutParams(mImageViewLayoutParams);
				}

				if (fileType != 0x02 || fileType != 0x04) {
					fileExtension = dataList.get(position).getfileExtension();
				}

				int adapterType = dataList.get(position).getIconType();
				// All progress widgets start hidden; the download section further down may show
				// some of them again.
				setProgressBarInterminate(viewHolder, PROGRESS_BAR_ALL_GONE);
				setFileTagLayout(viewHolder, position, fileType);

				// Each branch sets the thumbnail's padding, image and background for one content
				// type; a type with no case keeps the cleared image.
				switch (fileType) {
				case LibraryThumbnails.FILE_TYPE:

					// Only these five image extensions get a real thumbnail. A null extension
					// throws a NullPointerException here, which the inner catch does not handle,
					// so the outer catch ends binding for this cell.
					if (fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg")
							|| fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("gif")
							|| fileExtension.equalsIgnoreCase("bmp")) {

						// In CurrentMode 3, 4 or 5 the picture is loaded from the item's category
						// path through the file cache and stretched with FIT_XY; in other modes it
						// comes from the server.
						if (LibraryThumbnails.CurrentMode == 3
								|| LibraryThumbnails.CurrentMode == 4 || 
								LibraryThumbnails.CurrentMode == 5) {

							String imagePath = dataList.get(position).getCategoryPath();
							setIDPicture(viewHolder.imgFileName, imagePath, ImageWorker.CACHE_MODE.FILE);
							viewHolder.imgFileName.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
							viewHolder.imgFileName.setScaleType(ImageView.ScaleType.FIT_XY);

						}

						else {
							// Without an image URL the static grid icon is shown; otherwise the
							// URL is the CONTENTS_DOWNLOAD base with the item's image path
							// appended, loaded through the URL cache.
							if (dataList.get(position).getImageUrl() == null) {
								viewHolder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(gridIcon));
							} else {

								String ThunmailUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + "";
								ThunmailUrl = ThunmailUrl + dataList.get(position).getImageUrl() + "";

								setIDPicture(viewHolder.imgFileName, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
								viewHolder.imgFileName.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
							}
						}
					} else {
						// Files that are not images show the static icon on a background that
						// LibraryThumbnails picks from the extension's grid type.
						viewHolder.imgFileName.setPadding(0, 0, 0, 0);
						viewHolder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(gridIcon));
						int iconGridType = LibraryThumbnails.getInstance().getFileExtensionIconGrid(fileExtension);
						LibraryThumbnails.getInstance().setBackgroundImage(viewHolder.imgFileName, adapterType,
								iconGridType, fileExtension);
					}
					break;

				// Bookmarks, LTI links and (outside CurrentMode 3 to 5) apps pass a fixed
				// grid-type code to setBackgroundImage instead of one derived from the extension.
				case LibraryThumbnails.BOOKMARK_TYPE:
					viewHolder.imgFileName.setPadding(0, 0, 0, 0);
					viewHolder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(gridIcon));
					LibraryThumbnails.getInstance().setBackgroundImage(viewHolder.imgFileName, adapterType,
							3, fileExtension);
					break;
				case LibraryThumbnails.APP_TYPE:
					// In CurrentMode 3, 4 or 5 an app always shows the default APK drawable,
					// without looking at its thumbnail URL.
					if (LibraryThumbnails.CurrentMode == 3
							|| LibraryThumbnails.CurrentMode == 4
							|| LibraryThumbnails.CurrentMode == 5) {
						viewHolder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.file_icon_200x148_apk_default));
					} else {
						LibraryThumbnails.getInstance().setBackgroundImage(viewHolder.imgFileName, adapterType,
								4, fileExtension);
						viewHolder.imgFileName.setPadding(0, 0, 0, 0);

						// An app without a thumbnail URL shows the static icon; otherwise its
						// thumbnail is loaded from the CONTENTS_DOWNLOAD base plus the app's
						// thumbnail path.
						if (dataList.get(position).getAppInfo().getThumbnailImageUrl() == null) {
							viewHolder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(gridIcon));
						} else {
							viewHolder.imgFileName.setPadding(ContentsInfo.APP_ICON_GRID_LPOS,
									ContentsInfo.APP_ICON_GRID_TPOS, ContentsInfo.APP_ICON_GRID_RPOS,
									ContentsInfo.APP_ICON_GRID_BPOS);

							String ThunmailUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + "";
							ThunmailUrl = ThunmailUrl + dataList.get(position).getAppInfo().getThumbnailImageUrl()
									+ "";

							setIDPicture(viewHolder.imgFileName, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
							viewHolder.imgFileName.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}
					}

					break;

				// Folders draw the cabinet as the image over the grid icon as background, plus an
				// optional overlay icon. It is looked up by category path in CurrentMode 3 or 4,
				// otherwise by file name against the quizcategory strings; -1 means no overlay.
				case LibraryThumbnails.FOLDER_TYPE:
					int gridBackgroundIcon = dataList.get(position).getGridCabinetBackgroundIcon();
					int nclassicon = -1;
					if ((LibraryThumbnails.CurrentMode == 3 || LibraryThumbnails.CurrentMode == 4)) {
						nclassicon = LibraryThumbnails.getInstance().getLibraryClassFolderIcon(
								dataList.get(position).getCategoryPath());

						if (nclassicon == -1) {
							viewHolder.imgFolderIcon.setVisibility(View.GONE);
						} else {
							viewHolder.imgFolderIcon.setVisibility(View.VISIBLE);
							viewHolder.imgFolderIcon.setImageDrawable(mContext.getResources().getDrawable(nclassicon));
						}
					} else {
						nclassicon = LibraryThumbnails.getInstance().getServerContentsGridIcon(
								dataList.get(position).getfileName(),
								mContext.getResources().getStringArray(R.array.quizcategory));

						if (nclassicon == -1) {
							viewHolder.imgFolderIcon.setVisibility(View.GONE);
						} else {
							viewHolder.imgFolderIcon.setVisibility(View.VISIBLE);
							viewHolder.imgFolderIcon.setImageDrawable(mContext.getResources().getDrawable(nclassicon));
						}
					}
					// The cabinet image is hidden at the start of each bind and shown again only
					// for folders.
					viewHolder.imgFolderCabinet.setVisibility(View.VISIBLE);
					viewHolder.imgFileName.setPadding(0, 0, 0, 0);
					viewHolder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(gridBackgroundIcon));
					viewHolder.imgFileName.setBackgroundDrawable(mContext.getResources().getDrawable(gridIcon));
					break;

				case LibraryThumbnails.LTI_LINK_TYPE:
					viewHolder.imgFileName.setPadding(0, 0, 0, 0);
					viewHolder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(gridIcon));
					LibraryThumbnails.getInstance().setBackgroundImage(viewHolder.imgFileName, adapterType,
							51, fileExtension);
					break;
				}

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			// Bookmarks and LTI links are labelled with their bookmark name, everything else with
			// its file name.
			if (fileType == LibraryThumbnails.BOOKMARK_TYPE) {
				viewHolder.txtFileName.setText(dataList.get(position).getBookmarkName());
			} else if (fileType == LibraryThumbnails.LTI_LINK_TYPE) {
				viewHolder.txtFileName.setText(dataList.get(position).getBookmarkName());
			} else {
				viewHolder.txtFileName.setText(dataList.get(position).getfileName());
			}

			boolean bookmark = dataList.get(position).isBookmark();
			boolean isfolder = dataList.get(position).getIsFolder();
			boolean ltilink = (fileType == LibraryThumbnails.LTI_LINK_TYPE) ? true : false;

			// Only folders get dragListener attached.
			if (isfolder)
				localView.setOnDragListener(dragListener);

			// The checkbox is hidden and unchecked for a bookmark or LTI link in download mode,
			// and for a folder in download mode or when setCourseMode is 0. Example: a folder with
			// isDownloadMode false and setCourseMode 1 goes to the else branch and can show a
			// checkbox.
			if (((bookmark || ltilink) && isDownloadMode) || (isfolder && isDownloadMode)
					|| (isfolder && setCourseMode == 0)) {

				viewHolder.checkbox.setVisibility(View.GONE);
				viewHolder.checkbox.setSelected(false);
				viewHolder.checkbox.setFocusable(false);
				viewHolder.checkbox.setChecked(false);

			} else {

				setProgressBarInterminate(viewHolder, PROGRESS_BAR_ALL_GONE);
				viewHolder.imgCompleted.setVisibility(View.GONE);

				// Download progress is shown only in CurrentMode 1 or 2 while
				// isDownloadProgressVisible is set; other modes keep every progress widget hidden.
				if (LibraryThumbnails.CurrentMode == 1
						|| LibraryThumbnails.CurrentMode == 2) {

					if (isDownloadProgressVisible) {

						// Idle shows the spinning bar and cancel button. Start and ongoing show
						// the bar against mProgressMaxSize, at 0 and at mProgressPercent.
						// Completed shows a full bar with the done icon. Stop and unknown statuses
						// hide everything. mProgressPercent is one adapter-wide value, so every
						// ongoing cell shows the same amount.
						switch (dataList.get(position).getdownloadStatus()) {

						case ContentsFileManagerInfo.PROGRESS_STATUS_IDLE:
							setProgressBarInterminate(viewHolder, PROGRESS_BAR_INTERMINATE_VISIBLE);
							break;
						case ContentsFileManagerInfo.PROGRESS_STATUS_START:
							setProgressBarInterminate(viewHolder, PROGRESS_BAR_ONGOING_VISIBLE);
							viewHolder.progressbar.setMax(mProgressMaxSize);
							viewHolder.progressbar.setProgress(0);
							break;
						case ContentsFileManagerInfo.PROGRESS_STATUS_ONGOING:
							setProgressBarInterminate(viewHolder, PROGRESS_BAR_ONGOING_VISIBLE);
							viewHolder.progressbar.setMax(mProgressMaxSize);
							viewHolder.progressbar.setProgress(mProgressPercent);
							break;
						case ContentsFileManagerInfo.PROGRESS_STATUS_COMPLTED:
							setProgressBarInterminate(viewHolder, PROGRESS_BAR_COMPLETE_VISIBLE);
							viewHolder.progressbar.setMax(100);
							viewHolder.progressbar.setProgress(100);
							break;
						case ContentsFileManagerInfo.PROGRESS_STATUS_STOP:
							setProgressBarInterminate(viewHolder, PROGRESS_BAR_ALL_GONE);
							break;
						default:
							setProgressBarInterminate(viewHolder, PROGRESS_BAR_ALL_GONE);
							break;
						}

					} else {
						setProgressBarInterminate(viewHolder, PROGRESS_BAR_ALL_GONE);
					}

				}

				// bSelectMode is passed straight to setVisibility, so it must hold a View
				// visibility constant.
				viewHolder.checkbox.setVisibility(bSelectMode);
				viewHolder.checkbox.setChecked(dataList.get(position).isCheck());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Translate takes precedence over slide-up. Fade-in is checked last and, because it clears
		// the view's animation first, replaces whichever one started.
		if (isApplyTranslateAnim) {
			localView.clearAnimation();
			applyAnimation(localView, position);
		} else if (lastAnimatedElement != -1 && position > lastAnimatedElement) {
			localView.clearAnimation();
			animateGridElements(localView, position);
		}

		if (applyFadeInAnimation) {
			localView.clearAnimation();
			applyFadeInAnimationWork(localView, position);
		}

		return localView;
	}

	/**
	 * Content type 0x04 gets the folder label layout: a name at 22dp/82dp, an item count below it
	 * at 110dp and a shadowed background. Every other type puts the name lower at 136dp, with a
	 * right margin of 40dp, an empty count and the plain background.
	 */
	public void setFileTagLayout(ViewHolder pHolder, int position, int pGridViewTag) {
		if (pGridViewTag == 0x04) {
			FrameLayout.LayoutParams tag_params = new FrameLayout.LayoutParams((int) mContext.getResources()
					.getDimension(R.dimen.library_contents_folder_width), FrameLayout.LayoutParams.FILL_PARENT);

			// The top margin has no +0.5f, so it truncates: at density 1.5 the left margin is
			// 22*1.5+0.5 = 33.5, giving 33 px, and the top is 82*1.5 = 123 px.
			tag_params.setMargins((int) ((22 * scale) + 0.5f), (int) ((82 * scale)), 0, 0);
			pHolder.txtFileName.setLayoutParams(tag_params);
			pHolder.txtFileName.setTypeface(null, Typeface.BOLD);
			pHolder.txtFileName.setTextSize(this.context.getResources().getDimension(R.dimen.LibraryFolderNameFontSize));

			FrameLayout.LayoutParams txtFileCount_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			txtFileCount_params.setMargins((int) ((22 * scale) + 0.5f), (int) (110 * scale + 0.5f), 0, 0);
			pHolder.txtFileCount.setLayoutParams(txtFileCount_params);
			pHolder.txtFileCount.setVisibility(View.VISIBLE);

			int textCount = 0;
			// Outside CurrentMode 3 and 4 the count is the item's file size field; in those modes
			// it is counted by LocalContentsFileManager under the item's category path.
			if ((LibraryThumbnails.CurrentMode != 3 && LibraryThumbnails.CurrentMode != 4)) {
				textCount = dataList.get(position).getfileSize();
				String text = getItemCountLabel(textCount);
				pHolder.txtFileCount.setText(text);

			} else {
				textCount = LocalContentsFileManager.getInstance().getContentsItemCount(
						dataList.get(position).getCategoryPath());
				String text = getItemCountLabel(textCount);
				pHolder.txtFileCount.setText(text);
			}
			pHolder.imgbackground.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.file_type_bg_shadow));

		} else {
			FrameLayout.LayoutParams tag_params = new FrameLayout.LayoutParams((int) mContext.getResources()
					.getDimension(R.dimen.library_contents_folder_width), FrameLayout.LayoutParams.FILL_PARENT);
 
			tag_params.setMargins((int) ((20 * scale) + 0.5f), (int) ((136 * scale) + 0.5f), (int) ((40 * scale) + 0.5f), 0);

			pHolder.txtFileName.setLayoutParams(tag_params);
			pHolder.txtFileName.setTypeface(null, Typeface.BOLD);
			pHolder.txtFileName.setTextSize(this.context.getResources().getDimension(R.dimen.LibraryFileNameFontSize));

			FrameLayout.LayoutParams txtFileCount_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			txtFileCount_params.setMargins((int) ((20 * scale) + 0.5f), (int) (130 * scale + 0.5f), 0, 0);
			pHolder.txtFileCount.setLayoutParams(txtFileCount_params);
			pHolder.txtFileCount.setText("");

			pHolder.imgbackground.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_type_bg));
		}
	}

	/**
	 * Each known status sets all four widgets (bar, spinning bar, cancel button, done icon), so no
	 * state carries over from an earlier call; an unknown status leaves them unchanged.
	 */
	public void setProgressBarInterminate(ViewHolder v, int ProgressBarStatus) {

		if (ProgressBarStatus == PROGRESS_BAR_INTERMINATE_VISIBLE) {

			v.progressbar.setVisibility(View.GONE);
			v.progressbarInterminate.setVisibility(View.VISIBLE);
			v.btndownloadCancel.setVisibility(View.VISIBLE);
			v.imgCompleted.setVisibility(View.GONE);

		} else if (ProgressBarStatus == PROGRESS_BAR_ONGOING_VISIBLE) {

			v.progressbar.setVisibility(View.VISIBLE);
			v.progressbarInterminate.setVisibility(View.GONE);
			v.btndownloadCancel.setVisibility(View.VISIBLE);
			v.imgCompleted.setVisibility(View.GONE);

		} else if (ProgressBarStatus == PROGRESS_BAR_ALL_GONE) {

			v.progressbar.setVisibility(View.GONE);
			v.progressbarInterminate.setVisibility(View.GONE);
			v.btndownloadCancel.setVisibility(View.GONE);
			v.imgCompleted.setVisibility(View.GONE);

		} else if (ProgressBarStatus == PROGRESS_BAR_COMPLETE_VISIBLE) {

			v.progressbar.setVisibility(View.VISIBLE);
			v.progressbarInterminate.setVisibility(View.GONE);
			v.btndownloadCancel.setVisibility(View.GONE);
			v.imgCompleted.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Cached child views of one cell; getView checks only framePanel for null before using it.
     */
    public class ViewHolder {
        public FrameLayout framePanel = null;
        public ImageView imgFolderIcon = null;
        public RecyclingImageView imgFileName = null;
        public ImageView imgFolderCabinet = null;
        public TextView txtFileCount = null;
        public TextView txtFileName = null;
        public CheckBox checkbox = null;
        public ImageView imgbackground = null;
        public ProgressBar progressbar = null;
        public ProgressBar progressbarInterminate = null;
        public ImageView btndownloadCancel = null;
        public ImageView imgCompleted = null;
    }

    /**
     * Arms the translate animation for the cells bound next; passing -1 columns falls back to 5.
     */
    public void applyTranslateAnimation(boolean isApplyTranslateAnim, int numOfColumns) {
        this.isApplyTranslateAnim = isApplyTranslateAnim;
        this.numOfColumns = numOfColumns;

        if (this.numOfColumns == -1) {
            this.numOfColumns = 5;
        }
    }

    /**
     * The cell starts one cell-width per column to the left and one cell-height per row above its
     * place, then slides home over 500 ms. Example: position 7 with 5 columns and a 200x150 view
     * is column 2, row 1, so it starts at (-400, -150). The end listener clears
     * isApplyTranslateAnim, so cells bound after the first animation ends stay still.
     */
    private void applyAnimation(View view, int position) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        int x_displacement;
        int y_displacement;

        x_displacement = viewWidth <= 0 ? DEFAULT_VIEW_WIDTH : viewWidth;
        y_displacement = viewHeight <= 0 ? DEFAULT_VIEW_HEIGHT : viewHeight;

        x_displacement = x_displacement * (position % numOfColumns);
        y_displacement = y_displacement * (position / numOfColumns);

        TranslateAnimation animation = new TranslateAnimation(-x_displacement, 0, -y_displacement, 0);

        animation.setDuration(TRANSLATE_ANIM_DURATION);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isApplyTranslateAnim = false;
            }
        });
    }

	/**
	 * Arms the slide-up animation: only positions above lastAnimatedElement animate, with
	 * frame_width and the column count giving each cell's start point.
	 */
	public void setAnimationValues(int lastAnimatedElement, int frame_width, int currentNoOfColumns) {
		this.lastAnimatedElement = lastAnimatedElement;
		this.frame_width = frame_width;
		this.currentNoOfColumns = currentNoOfColumns;
	}


	/**
	 * With 5 columns, columns 2 and 3 start straight below (x 0), columns 0 and 1 start half a
	 * frame to the right, and column 4 half a frame to the left. Any other count splits at column
	 * 2 between right and left. Every cell starts 720 px lower and rises over 400 ms. Example:
	 * frame_width 1000, position 9, 5 columns is column 4, so x starts at -500.
	 */
	public void animateGridElements(final View view,int position){
		if(view == null || currentNoOfColumns == 0){
			return;
		}
		int initial_x,initial_y;
		int column_no = position%currentNoOfColumns;
		if(column_no/2 == 1 && currentNoOfColumns == 5){
			initial_x = 0;
		}else if(column_no/2 < 1){
			initial_x = frame_width/2;
		}else{
			initial_x = -frame_width/2;
		}

		initial_y = 720;

		TranslateAnimation animation = new TranslateAnimation(initial_x, 0, initial_y, 0);
		animation.setDuration(400);
		view.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			// The listener hides the view when the animation starts and shows it again at the end,
			// then resets lastAnimatedElement to -1 so later binds stop animating.
			@Override
			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.VISIBLE);
				lastAnimatedElement = -1;
			}
		});

	}

	/**
	 * Arms a fade-in for the cells bound next; applyFadeInAnimationWork's end listener disarms it.
	 */
	public void applyFadeInAnimation(){
		applyFadeInAnimation = true;
	}


	/**
	 * Grows the cell from 80% to full size around its own center (pivot type 1 with 0.5) while
	 * fading it from transparent to opaque over 500 ms, easing out. Inside this method scale names
	 * the animation, hiding the density field.
	 */
	public void applyFadeInAnimationWork(View view,int position){
		AnimationSet animSet = new AnimationSet(false);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 1, 0.5f, 1, 0.5f);
		animSet.addAnimation(scale);
		animSet.addAnimation(alpha);
		animSet.setDuration(500);
		animSet.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(animSet);

		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				applyFadeInAnimation = false;
			}
		});
	}

	/**
	 * Returns the thumbnail view of the last bound cell, or null before any cell has been bound.
	 */
	public RecyclingImageView getRecyclingImageView() {
		return viewHolder != null ? viewHolder.imgFileName : null;
	}
}
