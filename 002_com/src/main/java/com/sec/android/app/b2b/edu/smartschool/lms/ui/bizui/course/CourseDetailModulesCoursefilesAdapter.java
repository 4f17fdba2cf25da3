/*
 * Shows course module contents as grid cells, each with a thumbnail, a label and download progress
 * widgets. getView reuses a recycled cell's holder, or builds one for a new cell. It then picks
 * the thumbnail and label by the item's content type and sets the progress widgets from the item's
 * download status. Cells whose content id is new are animated once. Callers must set the contents
 * list before the grid draws, and must call setImageFetcher before any item that loads a remote
 * image is shown. setNewContent turns the animation on. Each cell's cancel button carries its item
 * as a tag, so one shared listener can stop that item's download.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageWorker;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.RecyclingImageView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsAbsAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailModulesCoursefilesAdapter extends LibraryContentsAbsAdapter{

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Held by reference, not copied; while null the grid reports zero items.
	 */
	private List<CourseModuleContentsData> mContents = null;
	private ImageFetcher mImageFetcher;
	/**
	 * Stays false until setNewContent passes true; until then no cell animates.
	 */
	private boolean mNewContentsAdded = false;
	/**
	 * Content ids that have already been animated; an id not in this list animates once and is
	 * then added to it.
	 */
	private ArrayList<Integer> mContentList = new ArrayList<Integer>();
	private static int count = 0;

	public CourseDetailModulesCoursefilesAdapter(Context context) {
		super(context);

		mInflater = LayoutInflater.from(context);
		mContext = context;
		mNewContentsAdded = false;
	}

	public void setCourseModuleContentsList(List<CourseModuleContentsData> contents) {

		this.mContents = contents;
	}

	@Override
	public void setImageFetcher(ImageFetcher imgfetcher) {

		mImageFetcher = imgfetcher;
	}

	@Override
	public int getCount() {

		return mContents == null ? 0 : mContents.size();
	}

	@Override
	public Object getItem(int position) {

		return mContents == null ? null : mContents.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CourseModuleContentsViewHolder holder = null;

		CourseModuleContentsData info = (CourseModuleContentsData)getItem(position);
		// A new cell looks up its child views once; the holder is attached as the tag at the end
		// of getView, which is how recycled cells get it back.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.lms_course_detail_modules_coursefiles_grid_cell, null);
			holder = new CourseModuleContentsViewHolder();
			holder.thumb = (RecyclingImageView) convertView.findViewById(R.id.course_detail_modules_coursefiles_grid_cell_img_thumb);
			holder.fileName = (TextView) convertView.findViewById(R.id.course_detail_modules_coursefiles_grid_cell_txt_filename);
			holder.imgDlCompleted = (ImageView) convertView.findViewById(R.id.course_detail_modules_coursefiles_grid_cell_download_completed);
			holder.pbDownload = (ProgressBar) convertView.findViewById(R.id.course_detail_modules_coursefiles_grid_cell_download_progressbar);
			holder.pbInterminate = (ProgressBar) convertView.findViewById(R.id.course_detail_modules_coursefiles_grid_cell_download_interminate_progressbar);
			holder.btnCancel = (ImageButton) convertView.findViewById(R.id.course_detail_modules_coursefiles_grid_cell_download_cancel);
			holder.info = info;
		}
		else {
			holder = (CourseModuleContentsViewHolder) convertView.getTag();
			// A recycled cell that showed another item detaches that item's progress bar first, so
			// the old item no longer points at a bar that now shows a different item.
			if(holder.info != null && holder.info != info) {
				holder.info.setProgressbar(null);
			}
			holder.info = info;
		}
		info.setProgressbar(holder.pbDownload);

		holder.thumb.setWillNotCacheDrawing(true);

		try {

			int resId = mContents.get(position).getGridIcon();
			String extension = null;
			int nConentType = mContents.get(position).getType();
			// Clearing the drawable and resetting the background comes first, so a recycled cell
			// never keeps the previous item's thumbnail.
			holder.thumb.setImageDrawable(null);
			holder.thumb.setBackgroundResource(R.drawable.file_type_bg);
			String ThunmailUrl = null;
			try {
				// Type 2 never reads an extension, so extension stays null and is passed as null
				// to setBackgroundImage further down.
				if(nConentType != 2){ 
					extension = mContents.get(position).getExtension();	   	  
				}    		
				int iconType = mContents.get(position).getIconType();

				// Type 1 chooses by extension, type 2 shows the grid icon with the bookmark name,
				// type 3 loads getImageUtl, and type 51 loads getFilePath with the bookmark name.
				// Any other type sets neither an image nor the label text.
				switch (nConentType) {
				case 1:
					// The comparison ignores case, so "JPG" matches. A null extension throws
					// NullPointerException here, which the inner catch does not handle; the outer
					// catch logs it and the progress setup below is skipped.
					if(extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")){

						LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 6, extension);
						holder.thumb.setPadding(11, 11, 11, 22);  //L T R B
						if(mContents.get(position).getImageUtl() == null) {
							holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
						} else {
							// The thumbnail URL is the content-download base URL followed by the
							// item's image path, fetched in URL cache mode.
							ThunmailUrl = new StringBuilder().append(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)).append(mContents.get(position).getImageUtl()).toString();
							setIDPicture(holder.thumb, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
						}

					}else if(extension.equalsIgnoreCase("apk")){
						LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 4, extension);
						holder.thumb.setPadding(0, 0, 0, 0);
						if(mContents.get(position).getImageUtl() == null) {
							holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
						} else {
							// The app-icon insets apply only when a remote image is loaded;
							// otherwise the zero padding set above stays.
							holder.thumb.setPadding(ContentsInfo.APP_ICON_GRID_LPOS, ContentsInfo.APP_ICON_GRID_TPOS, ContentsInfo.APP_ICON_GRID_RPOS, ContentsInfo.APP_ICON_GRID_BPOS);
							ThunmailUrl = new StringBuilder().append(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)).append(mContents.get(position).getImageUtl()).toString();
							setIDPicture(holder.thumb, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
						}
					}else{
						holder.thumb.setPadding(0, 0, 0, 0);
						holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));

						// Other file extensions show the grid icon, and the background type comes
						// from the extension via getFileExtensionIconGrid.
						int type = LibraryThumbnails.getInstance().getFileExtensionIconGrid(extension);
						LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, type, extension);					 
					}

					holder.fileName.setText(mContents.get(position).getFileName());

					break;
				case 2:
					holder.thumb.setPadding(0, 0, 0, 0);
					holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));

					LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 3, extension);
					holder.fileName.setText(mContents.get(position).getBookmarkName());
					break;
				case 3:
					holder.thumb.setPadding(0, 0, 0, 0);
					if(mContents.get(position).getImageUtl() == null) {
						holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
					} else {
						holder.thumb.setPadding(ContentsInfo.APP_ICON_GRID_LPOS, ContentsInfo.APP_ICON_GRID_TPOS, ContentsInfo.APP_ICON_GRID_RPOS, ContentsInfo.APP_ICON_GRID_BPOS);
						ThunmailUrl = new StringBuilder().append(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)).append(mContents.get(position).getImageUtl()).toString();
						setIDPicture(holder.thumb, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
					}

					LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 4, extension);
					holder.fileName.setText(mContents.get(position).getFileName());
					break;
				case 51:
					LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 6, extension);

					holder.thumb.setPadding(0, 1, 4, 4);  //L T R B

					if(mContents.get(position).getFilePath() == null) {
						holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
					} else {
						ThunmailUrl = new StringBuilder().append(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)).append(mContents.get(position).getFilePath()).toString();
						setIDPicture(holder.thumb, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
					}

					holder.fileName.setText(mContents.get(position).getBookmarkName());
					break;
				}

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			// Everything is hidden first, so a recycled cell does not show the previous item's
			// progress.
			setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.btnCancel, holder.imgDlCompleted, 2);
			holder.imgDlCompleted.setVisibility(View.GONE);
			// Status 1 gives an indeterminate bar with cancel. Status 2 gives the bar at 0 of
			// mProgressMaxSize, and status 3 gives it at mProgressPercent. Status 4 gives a full
			// 100/100 bar with the completed image, and any other status hides everything.
			// mProgressMaxSize and mProgressPercent are inherited fields shared by every cell, so
			// each item in status 3 shows the same value.
			if(isDownloadProgressVisible) {
				switch (mContents.get(position).getDownloadStatus()) {
				case 1:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.btnCancel, holder.imgDlCompleted, 0);
					break;
				case 2:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.btnCancel, holder.imgDlCompleted, 1);
					holder.pbDownload.setMax(mProgressMaxSize);
					holder.pbDownload.setProgress(0);
					break;
				case 3:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.btnCancel, holder.imgDlCompleted, 1);
					holder.pbDownload.setMax(mProgressMaxSize);
					holder.pbDownload.setProgress(mProgressPercent);
					break;
				case 4:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.btnCancel, holder.imgDlCompleted, 3);
					holder.pbDownload.setMax(100);
					holder.pbDownload.setProgress(100);
					break;
				case 5:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.btnCancel, holder.imgDlCompleted, 2);
					break;
				default:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.btnCancel, holder.imgDlCompleted, 2);
					break;
				}
			} else {
				setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.btnCancel, holder.imgDlCompleted, 2);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// Animate items that were newly added to the list
		int id = mContents.get(position).getContentId();
		// The animation runs outside the try, so it still runs when binding threw. Example: after
		// setNewContent([5, 7], true), the item with id 9 animates and 9 is added to the list, so
		// later calls for 9 do not animate. Items 5 and 7 never animate, and a null list turns
		// animation off.
		if(mContentList != null && !mContentList.contains(id) &&  mNewContentsAdded ){

			mContentList.add(id);

			AnimationSet set = new AnimationSet(false);

			AlphaAnimation fadeAnim = new AlphaAnimation(0F,1);
			// The cell scales from 80% to 100% around its centre while fading from 0 to 1, both
			// over 500 ms. Passing false keeps each child's own interpolator.
			ScaleAnimation scaleAnimation = new ScaleAnimation(.8f,  1.0f, .8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
			set.addAnimation(scaleAnimation);
			set.addAnimation(fadeAnim);

			set.setDuration(500);

			convertView.startAnimation(set);
		}

		// The item tag tells the shared cancel listener which download to stop.
		holder.btnCancel.setTag(mContents.get(position));
		holder.btnCancel.setOnClickListener(progressCancelBtnListener);

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches a cell's child views along with the item currently bound to it; getView uses info to
	 * detach that item's progress bar when the cell is reused.
	 */
	public class CourseModuleContentsViewHolder {

		public CourseModuleContentsData info;
		public RecyclingImageView thumb;
		public TextView fileName;
		public ImageView imgDlCompleted;
		public ProgressBar pbDownload;
		public ProgressBar pbInterminate;
		public ImageButton btnCancel;
	}

	@Override
	public void setIDPicture(ImageView Imagethumb, String ImageThumbnailUrl, ImageWorker.CACHE_MODE type) {

		// mImageFetcher must already be set by setImageFetcher; otherwise the call throws, and
		// getView's outer catch logs it.
		mImageFetcher.loadImage(ImageThumbnailUrl, Imagethumb, type);
	}

	/**
	 * The caller's list is kept by reference, so ids added while animating also appear in the
	 * caller's list.
	 */
	public void setNewContent(ArrayList<Integer> contentlist, boolean value){

		mNewContentsAdded = value;
		mContentList = new ArrayList<Integer>();
		mContentList = contentlist;
		count = 0;

	}

	/**
	 * Any value other than 0 to 3 leaves every visibility unchanged.
	 */
	public void setProgressBarInterminate(ProgressBar pb, ProgressBar interminate, ImageButton cancel, ImageView imgDlCompleted, int ProgressBarStatus) {
		if(ProgressBarStatus == 0) { // 0 : Interminate, Cancel progressBar Show
			pb.setVisibility(View.GONE);
			interminate.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			imgDlCompleted.setVisibility(View.GONE);
		} else if (ProgressBarStatus == 1) { // 1 : Progress, Cancel Show
			pb.setVisibility(View.VISIBLE);
			interminate.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			imgDlCompleted.setVisibility(View.GONE);
		} else if (ProgressBarStatus == 2) { // 2 : ProgressBar, Cancel Hide
			pb.setVisibility(View.GONE);
			interminate.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			imgDlCompleted.setVisibility(View.GONE);
		} else if (ProgressBarStatus == 3) { // 3 : CompleteEndImage Show
			pb.setVisibility(View.VISIBLE);
			interminate.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			imgDlCompleted.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Stops the download of the content attached to the clicked cancel button
	 * */
	private final android.view.View.OnClickListener progressCancelBtnListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			CourseModuleContentsData info = (CourseModuleContentsData)v.getTag();

			// A button with no tag does nothing.
			if(info != null){
				int nId = info.getContentId();
				String Filename = info.getFileName();
				String courseName = LMSBasicInfo.getCurSelectedCourseName();

				if(ContentsFileManagerInfoFactory.getInstance() != null) {
					// The course id and name come from the currently selected course in
					// LMSBasicInfo, not from the item.
					ContentsFileManagerInfoFactory.getInstance().stopDownload("course",LMSBasicInfo.getCurSelectedCourseId(), nId,courseName,Filename);
				}
			}
		}
	};
}
