/*
 * Binds course content items to grid cells: it keeps the item list and, for a given position,
 * fills a view holder's thumbnail, padding, background and name. Subclasses supply getView, create
 * the holder and call loadEssentialData. setData only swaps the list reference, so the caller must
 * call notifyDataSetChanged afterwards. An ImageFetcher must be set before binding any item that
 * has an image or file path; otherwise the load throws, and the outer catch prints it and leaves
 * the cell partly bound.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles;

import android.content.Context;
import android.content.res.Resources;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;

import java.util.List;

public abstract class CourseDetailCoursefilesControllerGidAdapter extends BaseAdapter{

	protected Context mContext = null;
	protected List<CourseModuleContentsData> mContents = null;
	protected ImageFetcher mImageFetcher = null;
	
	public CourseDetailCoursefilesControllerGidAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(List<CourseModuleContentsData> contents) {
		mContents = contents;
	}
	
	public void setImageFetcher(ImageFetcher imgfetcher) {
		
		mImageFetcher = imgfetcher;
	}

	@Override
	public int getCount() {
		// Reports zero items until setData has supplied a list, so the grid stays empty before the
		// first update.
		return mContents == null ? 0 : mContents.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null before any data is set; with data, a position out of range throws from
		// List.get.
		return mContents == null ? null : mContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when the list is reordered.
		return position;
	}
	
	/**
	 * Hands the full URL and the target view to the shared mImageFetcher, which must be non-null.
	 */
	private void setIDPicture(ImageView Imagethumb,String ImageThumbnailUrl,int position,int type){
		String DownloadUrl = ImageThumbnailUrl;
		mImageFetcher.loadImage(DownloadUrl, Imagethumb);
	}
	
	protected void loadEssentialData(CoursefilesViewHolder holder, int position) {
		try {
			int resId = mContents.get(position).getGridIcon();
			String extension = null;
			int contentType = mContents.get(position).getType();
			int iconType = 0;
			
			// Clears the previous drawable because cells are recycled; a branch that sets no
			// image, such as the default case, would otherwise show the last item's picture.
			holder.thumb.setImageDrawable(null);
			
			try {
				// bookmarks (type 2) carry no file extension
				if(contentType != 2) {
					extension = mContents.get(position).getExtension();
				}
 
				iconType = mContents.get(position).getIconType();
				switch (contentType) {
				case 1:				
					// Extensions are compared case-insensitively, so "JPG" and "jpg" both take
					// this branch. A null extension throws here and is handled by the outer catch.
					if(extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")
							|| extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")) {
						LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 
								6, extension);
						// Same padding the drag-shadow builder gives image files, so the dragged
						// shadow matches the cell.
						holder.thumb.setPadding(11, 11, 11, 22);
						
						if (mContents.get(position).getImageUtl() == null){
							holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
						} else {
 		
							// The thumbnail URL is the RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) base followed by
							// the item's image path.
							String ThunmailUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+String.valueOf(mContents.get(position).getImageUtl());							
							setIDPicture(holder.thumb,ThunmailUrl,position,0);
						}
						
					} else if (extension.equalsIgnoreCase("apk")) {		
						LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 
								4, extension);
						// Resets padding first because a recycled cell may still carry image
						// padding from another item.
						holder.thumb.setPadding(0, 0, 0, 0);
						
						if (mContents.get(position).getImageUtl() == null){
							holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
						} else {
							holder.thumb.setPadding(ContentsInfo.APP_ICON_GRID_LPOS,
									ContentsInfo.APP_ICON_GRID_TPOS, 
									ContentsInfo.APP_ICON_GRID_RPOS, 
									ContentsInfo.APP_ICON_GRID_BPOS);
							
							// Unlike the image branch, this URL uses the literal prefix plus the
							// path, not the CONTENTS_DOWNLOAD base.
							String ThunmailUrl = "edu-ws"+mContents.get(position).getImageUtl();				   		   			 		
							setIDPicture(holder.thumb,ThunmailUrl,position,1);
						}
					} else { 
						// Any other extension gets the resource icon, plus a background chosen
						// from the extension by getFileExtensionIconGrid.
						holder.thumb.setPadding(0, 0, 0, 0);
						holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
						int type = LibraryThumbnails.getInstance().getFileExtensionIconGrid(extension);		
						LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, type, extension);
					}
					// Every type-1 branch shows the file name.
					holder.fileName.setText(mContents.get(position).getFileName());
					break;
				case 2:
					holder.thumb.setPadding(0, 0, 0, 0);
					holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
					LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 
							3, extension);
					// The extension stays null on this path and is passed as null to
					// setBackgroundImage.
					holder.fileName.setText(mContents.get(position).getBookmarkName());
					break;
				// Uses the same icon rules as the apk branch, but sets the background after the
				// image rather than before it.
				case 3:
					holder.thumb.setPadding(0, 0, 0, 0);
					
					if (mContents.get(position).getImageUtl() == null){
						holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
					} else {
						holder.thumb.setPadding(ContentsInfo.APP_ICON_GRID_LPOS,
								ContentsInfo.APP_ICON_GRID_TPOS, 
								ContentsInfo.APP_ICON_GRID_RPOS, 
								ContentsInfo.APP_ICON_GRID_BPOS);
						
						String ThunmailUrl = "edu-ws"+mContents.get(position).getImageUtl();				   		   			 		
						setIDPicture(holder.thumb,ThunmailUrl,position,1);
					}
					LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 
							4, extension);
					holder.fileName.setText(mContents.get(position).getFileName());
					break;
				case 51:
					holder.thumb.setPadding(0, 0, 0, 0);
					
					// Without a file path this falls back to the resource icon. Otherwise the
					// image is fetched from the RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) base plus the path.
					if (mContents.get(position).getFilePath() == null){
						holder.thumb.setImageDrawable(mContext.getResources().getDrawable(resId));
						LibraryThumbnails.getInstance().setBackgroundImage(holder.thumb, iconType, 
								51, extension);
						holder.fileName.setText(mContents.get(position).getBookmarkName());
						
					} else {
						String ThunmailUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+String.valueOf(mContents.get(position).getFilePath());
						setIDPicture(holder.thumb,ThunmailUrl,position,0);
					}
					
					// Sets the bookmark name whether or not a file path was present.
					holder.fileName.setText(mContents.get(position).getBookmarkName());
					break;
				// Unknown types keep the cleared thumbnail and whatever text the recycled holder
				// already showed.
				default:
					break;
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the cell views that subclasses fill in getView; loadEssentialData reads only thumb and
	 * fileName.
	 */
	protected class CoursefilesViewHolder {
		
		protected FrameLayout layout = null;
		protected ImageView thumb = null;
		protected TextView fileName = null;
		protected CourseModuleContentsData data = null;
	}
}
