package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageWorker;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;

import java.util.ArrayList;

/**
 * Binds `ContentsFolderListData` items to rows with an icon or thumbnail, a name, a checkbox and a
 * dim overlay. The owner supplies data with `setData`, the checkbox handler with
 * `registerListener`, and an `ImageFetcher` with `setImageFetcher`; the fetcher is needed before
 * any thumbnail row or `setItemHeight`. Folders show only a resource icon and no checkbox. Files
 * already checked are drawn disabled under the dim overlay. When
 * `LibraryThumbnails.CurrentUploadMode` is 3, thumbnails come from local files and zero-size files
 * are disabled too.
 */
public class CourseContentsUploadServerListAdpater extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Holder of the row bound most recently, reassigned at the start of each `getView` call.
	 */
	private ContentsUploadViewHolder viewHolder = null;
	protected ArrayList<ContentsFolderListData> dataList = null;
	protected int bSelectMode = 8;
	/**
	 * Passed to `setImageView`, where `IMAGE_THUMNAIL_RESOURCE` shows the picture view and any
	 * other value shows the icon view. `setIDPicture` uses them to pick the fetcher's cache mode.
	 */
	private static int IMAGE_THUMNAIL_RESOURCE = 0;
	private static int IMAGE_THUMNAIL_SERVER_FILE = 1;
	private static int IMAGE_THUMNAIL_LOCAL_FILE = 2;
	public View.OnClickListener checkboxListener;
	public FrameLayout.LayoutParams mImageViewLayoutParams;
	public ImageFetcher mImageFetcher;
	public int mItemHeight = 0;
	/**
	 * Set from the current item early in `getView` and read again near its end, so both checks see
	 * the same row.
	 */
	private boolean isFolder = false;

	public CourseContentsUploadServerListAdpater(Context context) {
		mContext = context;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
	}

	public void setData(ArrayList<ContentsFolderListData> dataList) {
		this.dataList = dataList;
	}

	public ArrayList<ContentsFolderListData> getData() {
		return dataList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * A null list is caught and counted as zero rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		try {
			count = this.dataList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Builds the holder once per inflated row and stores it in the view tag, so recycled rows skip
	 * the `findViewById` calls. Every visibility and enabled flag is set on each call because
	 * recycled rows carry the previous item's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_contents_upload_server_list,
					null);

			viewHolder = new ContentsUploadViewHolder();
			viewHolder.imgContents = (ImageView) convertView.findViewById(R.id.course_upload_server_contents_file_icon);
			viewHolder.imgPicture = (ImageView) convertView
					.findViewById(R.id.course_upload_server_contents_image_icon);
			viewHolder.txtFileName = (TextView) convertView.findViewById(R.id.course_upload_server_contents_file_name);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.course_upload_server_contents_check_select);
			viewHolder.imgDim = (ImageView) convertView.findViewById(R.id.course_upload_server_contents_dim);
			viewHolder.dummuy = (Button) convertView.findViewById(R.id.course_upload_server_contents_dummy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContentsUploadViewHolder) convertView.getTag();
		}
		if (position < this.dataList.size()) {

			// The position tag lets the shared `checkboxListener` tell which item was tapped.
			viewHolder.checkbox.setTag(position);
			viewHolder.checkbox.setOnClickListener(checkboxListener);
			// The dim overlay covers disabled rows. A tap shows the unsupported-file toast only
			// when the item's size is zero or less.
			viewHolder.imgDim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dataList.get(position).getfileSize() <= 0) {
						LmsToast.show(
								mContext,
								mContext.getResources().getString(
										R.string.contents_upload_unsupported_course_files),
								1);
					}
				}

			});
			int resId = this.dataList.get(position).getListIcon();
			int contentType = this.dataList.get(position).getContenttype();
			String ext = this.dataList.get(position).getfileExtension();
			isFolder = this.dataList.get(position).getIsFolder();
			if (isFolder == true) {
				setImageView(viewHolder, IMAGE_THUMNAIL_SERVER_FILE);
				viewHolder.imgContents.setBackgroundResource(0);
				viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
				viewHolder.checkbox.setVisibility(View.INVISIBLE);
				viewHolder.checkbox.setSelected(false);
				viewHolder.checkbox.setFocusable(false);
				viewHolder.imgDim.setVisibility(View.GONE);
				viewHolder.dummuy.setVisibility(View.GONE);
			} else {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				viewHolder.checkbox.setSelected(false);
				viewHolder.checkbox.setFocusable(false);
				// An item that is already checked is shown checked but disabled, under the overlay
				// and dummy button, so it cannot be unchecked from this row.
				boolean isChecked = this.dataList.get(position).getCheck();
				if (isChecked) {
					viewHolder.checkbox.setEnabled(false);
					viewHolder.imgDim.setVisibility(View.VISIBLE);
					viewHolder.dummuy.setVisibility(View.VISIBLE);
				} else {
					viewHolder.checkbox.setEnabled(true);
					viewHolder.imgDim.setVisibility(View.GONE);
					viewHolder.dummuy.setVisibility(View.GONE);
				}
				viewHolder.checkbox.setChecked(isChecked);
			}

			// Thumbnails are used for contentType 1 with a jpg, jpeg, png, gif or bmp extension,
			// for contentType 3 with apk, and for contentType 51. Every other row shows the item's
			// icon resource.
			try {
				if (contentType == 1 && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
						|| ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp"))
						|| contentType == 3 && ext.equalsIgnoreCase("apk")) {

					String imgPath = null;

					viewHolder.imgContents.setBackgroundResource(0);

					// In upload mode 3, images load from the item's category path as a file. An
					// apk keeps its icon resource.
					if (LibraryThumbnails.CurrentUploadMode == 3) {
						if (ext.equalsIgnoreCase("apk")) {
							setImageView(viewHolder, IMAGE_THUMNAIL_SERVER_FILE);
							viewHolder.imgContents.setBackgroundResource(0);
							viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
						} else {
							setImageView(viewHolder, IMAGE_THUMNAIL_RESOURCE);
							String imagePath = dataList.get(position).getCategoryPath();
							setIDPicture(viewHolder.imgPicture, imagePath, IMAGE_THUMNAIL_LOCAL_FILE);
						}
					} else {
						if (this.dataList.get(position).getImageUrl() == null) {
							setImageView(viewHolder, IMAGE_THUMNAIL_SERVER_FILE);
							viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
						} else {
							setImageView(viewHolder, IMAGE_THUMNAIL_RESOURCE);
							// Server images are fetched from "edu-ws" prefixed to the item's image
							// URL. A null URL falls back to the icon.
							imgPath = "edu-ws" + this.dataList.get(position).getImageUrl();
							setIDPicture(viewHolder.imgPicture, imgPath, IMAGE_THUMNAIL_SERVER_FILE);
						}
					}
				} else if (contentType == 51) {
					if (LibraryThumbnails.CurrentUploadMode == 3) {
						setImageView(viewHolder, IMAGE_THUMNAIL_RESOURCE);
						String imagePath = dataList.get(position).getCategoryPath();
						setIDPicture(viewHolder.imgPicture, imagePath, IMAGE_THUMNAIL_LOCAL_FILE);
					} else {
						if (this.dataList.get(position).getFileUrl() == null) {
							setImageView(viewHolder, IMAGE_THUMNAIL_SERVER_FILE);
							viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
						} else {
							setImageView(viewHolder, IMAGE_THUMNAIL_RESOURCE);
							String ThunmailUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + String.valueOf(this.dataList.get(position).getFileUrl()) ;
							setIDPicture(viewHolder.imgPicture, ThunmailUrl, IMAGE_THUMNAIL_SERVER_FILE);
						}
					}
				} else {
					setImageView(viewHolder, IMAGE_THUMNAIL_SERVER_FILE);
					viewHolder.imgContents.setBackgroundResource(0);
					viewHolder.imgContents.setImageDrawable(mContext.getResources().getDrawable(resId));
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			// Types 2 and 51 show the bookmark name, and all others the file name.
			if (contentType == 2) {
				viewHolder.txtFileName.setText(this.dataList.get(position).getBookmarkName());
			} else if (contentType == 51) {
				viewHolder.txtFileName.setText(this.dataList.get(position).getBookmarkName());
			} else {
				viewHolder.txtFileName.setText(this.dataList.get(position).getfileName());
			}

			// Runs after the checked-state block, so in mode 3 a zero-size file ends up disabled
			// and dimmed even when it is unchecked.
			if (isFolder == false) {
				if (LibraryThumbnails.CurrentUploadMode == 3) {
					if (this.dataList.get(position).getfileSize() <= 0) {
						viewHolder.checkbox.setEnabled(false);
						viewHolder.imgDim.setVisibility(View.VISIBLE);
						viewHolder.dummuy.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Only one of the two image views is visible: the picture view for fetched thumbnails, the
	 * icon view otherwise.
	 */
	private void setImageView(ContentsUploadViewHolder view, int what) {
		if (what == IMAGE_THUMNAIL_RESOURCE) {
			view.imgContents.setVisibility(View.GONE);
			view.imgPicture.setVisibility(View.VISIBLE);
		} else {
			view.imgContents.setVisibility(View.VISIBLE);
			view.imgPicture.setVisibility(View.GONE);
		}
	}

	public void registerListener(View.OnClickListener listener) {
		this.checkboxListener = listener;
	}

	public void setImageFetcher(ImageFetcher imgfetcher) {
		mImageFetcher = imgfetcher;
	}

	/**
	 * An unchanged height returns early to avoid a needless refresh. Otherwise the fetcher is
	 * resized and every row is redrawn.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mItemHeight);
		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();
	}

	/**
	 * `IMAGE_THUMNAIL_SERVER_FILE` uses the fetcher's default load, `IMAGE_THUMNAIL_RESOURCE` the
	 * RESOURCE cache mode and `IMAGE_THUMNAIL_LOCAL_FILE` the FILE mode. Any other type loads
	 * nothing.
	 */
	public void setIDPicture(ImageView Imagethumb, String ImageThumbnailUrl, int type) {

		if (type == IMAGE_THUMNAIL_SERVER_FILE) {
			mImageFetcher.loadImage(ImageThumbnailUrl, Imagethumb);
		} else if (type == IMAGE_THUMNAIL_RESOURCE) {
			 mImageFetcher.loadImage(ImageThumbnailUrl, Imagethumb, ImageWorker.CACHE_MODE.RESOURCE);
		} else if (type == IMAGE_THUMNAIL_LOCAL_FILE) {
			mImageFetcher.loadImage(ImageThumbnailUrl, Imagethumb, ImageWorker.CACHE_MODE.FILE);
		}
	}

	/**
	 * Row views found once at inflation. `imgContents` and `imgPicture` share one slot, and
	 * `setImageView` shows one of them.
	 */
	public class ContentsUploadViewHolder {
		public ImageView imgContents = null;
		public ImageView imgPicture = null;
		public TextView txtFileName = null;
		public CheckBox checkbox = null;
		public ImageView imgDim = null;
		public Button dummuy = null;
	}
}
