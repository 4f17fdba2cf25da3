/*
 * Binds a list of ContentsFolderListData items to grid cells, each showing a thumbnail or type
 * icon, a file or bookmark name and a delete button. Callers supply the list with setData, an
 * ImageFetcher with setImageFetcher, and a delete listener that reads the cell position from the
 * button's tag. getView picks each cell's look from the item's content type, then may play a
 * scale-and-fade entrance on it. Which positions animate depends on the pending and
 * already-animated lists that updateLatestFilesPositions and dataListChanged fill and that getView
 * reads and clears.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.RecyclingImageView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;

import java.util.ArrayList;

public class CourseSelecedContentsGridAdapter extends BaseAdapter {
	
	private  Context mContext = null;
	/**
	 * Last height given to setItemHeight, kept so a repeat call with the same value does nothing.
	 */
	public int mItemHeight = 0;
	protected ArrayList<ContentsFolderListData> dataList = null;
	private View.OnClickListener mDeleteBtnListener;
	/**
	 * Positions waiting for an entrance animation; getView clears this list when it binds the last
	 * position.
	 */
	private ArrayList<Integer> mNewFilesPositions = new ArrayList<Integer>();
	/**
	 * Positions that have already played their animation, so each plays at most once until
	 * dataListChanged rebuilds the list.
	 */
	private ArrayList<Integer> mAnimatedPositionsList = new ArrayList<Integer>();
	public boolean mCourseUploadFlag=false;
	public ImageFetcher mImageFetcher ;
	public FrameLayout.LayoutParams mImageViewLayoutParams;
	/**
	 * Display density, used to turn dp margins into pixels as value*scale+0.5f, truncated.
	 */
	float scale;

	public class ViewHolder {
		public RecyclingImageView imgFileName = null;
		public ImageView imgBackground = null;
		public ImageView imgCabinet  = null;
		public  TextView txtFileName = null;
		public Button btnDelete = null;
	}
	
	public CourseSelecedContentsGridAdapter(Context context) {
		mContext = context;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mAnimatedPositionsList.clear();
		// For example, at density 2.0 the 22dp margin becomes (int)(44.5) = 44 pixels.
		scale = mContext.getResources().getDisplayMetrics().density;
		
	}
	public void setData(ArrayList<ContentsFolderListData> data){
		dataList = data;	
	}
	public ArrayList<ContentsFolderListData> getData(){
		return dataList;
	}

	@Override
	public int getCount() {
		// With no list set, size() throws on null; the catch turns that into a count of 0.
		int count = 0;
		try {
			count = dataList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void registerOnDeleteBtnListener(View.OnClickListener deleteListener) {
		mDeleteBtnListener = deleteListener;
	}

	/**
	 * Needs setImageFetcher to have been called first. It starts loading the address into the
	 * view, then pads it by 12dp left and right, 11dp top and 23dp bottom, and stretches the image
	 * with FIT_XY.
	 */
	public void setIDPicture(ImageView imageThumb, String ImageThumbnailUrl) {
		mImageFetcher.loadImage(ImageThumbnailUrl, imageThumb);
		imageThumb.setPadding(DisplayUtil.ToPixel.dp(12), DisplayUtil.ToPixel.dp(11),
									 DisplayUtil.ToPixel.dp(12), DisplayUtil.ToPixel.dp(23));
		imageThumb.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled view already carries its ViewHolder in its tag; only newly inflated views
		// look up their children.
		View v = convertView;
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			v = vi.inflate(R.layout.lms_course_contents_upload_view_cell, null);

			holder = new ViewHolder();
			holder.imgFileName = (RecyclingImageView) v
					.findViewById(R.id.course_contents_upload_cell_grid_imgfilename);
			holder.txtFileName = (TextView) v
					.findViewById(R.id.course_contents_upload_cell_grid_txtfileName);			
			holder.btnDelete = (Button)v
					.findViewById(R.id.course_contents_upload_cell_grid_btn_delete);
			holder.imgCabinet = (ImageView) v
					.findViewById(R.id.library_contents_grid_folder_cabinet_image);
			holder.imgBackground = (ImageView) v
					.findViewById(R.id.library_contents_grid_folder_background_image);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			int fileIcon = dataList.get(position).getGridIcon();
			String fileExtn = null;
			int fileType = dataList.get(position).getContenttype();
			// Clears the image left over from the recycled cell before the type branch below sets
			// a new one.
			holder.imgFileName.setImageDrawable(null);
			boolean isLocalFile = dataList.get(position).isSearchLocalFile();
			// The cabinet image is hidden by default; only type 4 shows it again below.
			holder.imgCabinet.setVisibility(View.GONE);
				try {
					// The tag carries the position so the single shared delete listener can tell
					// which item was tapped.
					holder.btnDelete.setTag(position);
					holder.btnDelete.setOnClickListener(mDeleteBtnListener);
					// Type 4 gets a bold name placed at 22dp, 115dp in the folder name font size.
					// Other types are placed at 20dp, 150dp in the file name font size. Both use
					// the folder width, with -1 (MATCH_PARENT) as the height.
					if(fileType == 4){
						FrameLayout.LayoutParams text_layoutparams = new FrameLayout.LayoutParams((int) mContext
								.getResources().getDimension(R.dimen.library_contents_folder_width)
								,-1);
						text_layoutparams.setMargins((int)(22*scale+0.5f), (int)(115*scale+0.5f), 0, 0);
						holder.txtFileName.setLayoutParams(text_layoutparams);
						holder.txtFileName.setTypeface(null, Typeface.BOLD);
						holder.txtFileName.setTextSize(mContext.getResources().getDimension(R.dimen.LibraryFolderNameFontSize));

					}
					else
					{
						FrameLayout.LayoutParams text_layoutparams = new FrameLayout.LayoutParams((int) mContext
								.getResources().getDimension(R.dimen.library_contents_folder_width)
								,-1);
						text_layoutparams.setMargins((int)(20*scale+0.5f), (int)(150*scale+0.5f), 0, 0);
						holder.txtFileName.setLayoutParams(text_layoutparams);
						holder.txtFileName.setTextSize(mContext.getResources().getDimension(R.dimen.LibraryFileNameFontSize));

					}

					// Items of any type but 4 whose id is not -100 get the delete button, a 10dp
					// side padding, a 7dp inset and the "added" background. All others lose the
					// button and padding and get the shadow background.
					if(fileType!=4 && dataList.get(position).getId()!=-100){
						holder.btnDelete.setVisibility(View.VISIBLE);
						final float scale = mContext.getResources().getDisplayMetrics().density;
						// For example, density 1.5 gives (int)(15.5) = 15 pixels of padding and
						// (int)(11.0) = 11 pixels of margin.
						int pixels = (int) (10 * scale + 0.5f);
						int pixelsMargin =  (int) (7 * scale + 0.5f);
						holder.imgFileName.setPadding(pixels, 0, pixels, 0);
						FrameLayout.LayoutParams img_layoutparams =  new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);			

						img_layoutparams.setMargins(pixelsMargin, pixelsMargin, pixelsMargin, pixelsMargin);
						holder.imgFileName.setLayoutParams(img_layoutparams);
						holder.imgBackground.setBackgroundResource(R.drawable.file_type_library_fileadded_bg);
					}
					else
					{
						holder.btnDelete.setVisibility(View.GONE);
						holder.imgFileName.setPadding(0, 0, 0, 0);
						holder.imgBackground.setBackgroundResource(R.drawable.file_type_bg_shadow);
					}
					if (fileType != 2 || fileType != 4)
						fileExtn = dataList.get(position).getfileExtension();
					
					int category_type = dataList.get(position).getIconType();
					// Type 1 loads a real thumbnail only for image extensions: local files from
					// their category path, remote files from their image URL. Other extensions,
					// and remote images with no URL, show fileIcon over a background chosen by
					// LibraryThumbnails.
					switch (fileType) {
					case 1:
					     int iconType = LibraryThumbnails.getInstance()
								.getFileExtensionIconGrid(fileExtn);

						// The match ignores case, so "JPG" also counts. A null extension throws
						// here; the outer catch logs it and skips the cell's name text.
						if (fileExtn.equalsIgnoreCase("jpg")
								|| fileExtn.equalsIgnoreCase("jpeg")
								|| fileExtn.equalsIgnoreCase("png")
								|| fileExtn.equalsIgnoreCase("gif")
								|| fileExtn.equalsIgnoreCase("bmp")) {
							if(isLocalFile){
								String imagePath = dataList.get(position).getCategoryPath();
								setIDPicture(holder.imgFileName,imagePath);
								
							}
							else{
									if (dataList.get(position).getImageUrl() == null) {
		
										holder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(fileIcon));
										LibraryThumbnails.getInstance().setBackgroundImage(
												holder.imgFileName, category_type, iconType, fileExtn);
		
									} else {
										String ThunmailUrl  ="edu-ws"+dataList.get(position).getImageUrl();
										setIDPicture(holder.imgFileName,ThunmailUrl);
									}
							}
						} else {
							holder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(fileIcon));
							LibraryThumbnails.getInstance().setBackgroundImage(
									holder.imgFileName, category_type, iconType,
									fileExtn);
		
						}
						break;
		
					case 2:
						// Types 2, 3 and 4 pass the fixed icon types 3, 4 and 7 to
						// LibraryThumbnails instead of one derived from the extension.
						holder.imgFileName.setImageDrawable(
								mContext.getResources().getDrawable(fileIcon));
						LibraryThumbnails.getInstance().setBackgroundImage(
								holder.imgFileName, category_type,
								3,fileExtn);
						break;
		
					case 3:
		
						LibraryThumbnails.getInstance().setBackgroundImage(
							    holder.imgFileName, category_type,
								4,fileExtn);
						holder.imgFileName.setImageDrawable(
								mContext.getResources().getDrawable(fileIcon));
						break;
					case 4:
							holder.imgCabinet.setVisibility(View.VISIBLE);
							int cabinetBackGroundIcon = dataList.get(position).getGridCabinetBackgroundIcon();
							// For folders the cabinet drawable is the image and fileIcon becomes
							// the view's background.
							holder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(cabinetBackGroundIcon));
							holder.imgFileName.setBackgroundDrawable(mContext.getResources().getDrawable(fileIcon));
							LibraryThumbnails.getInstance().setBackgroundImage(holder.imgFileName, category_type,
									7,fileExtn);
						break;

					case 51:
					{
							// Removes any padding set earlier in this call, so a file URL
							// thumbnail fills the cell.
							holder.imgFileName.setPadding(0, 0, 0, 0);
							if (dataList.get(position).getFileUrl() == null) {
								holder.imgFileName.setImageDrawable(mContext.getResources().getDrawable(fileIcon));
								LibraryThumbnails.getInstance().setBackgroundImage(
									holder.imgFileName, category_type, 51,fileExtn);
							} else {
								// The thumbnail address is RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) followed by the
								// file URL. With no file URL, the icon is shown instead.
								String ThunmailUrl  =RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)+String.valueOf(dataList.get(position).getFileUrl());
								setIDPicture(holder.imgFileName,ThunmailUrl);
							}
					}
					break;
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				
				// Types 2 and 51 show the bookmark name; all other types show the file name.
				if(fileType==2)
					holder.txtFileName.setText(dataList.get(position).getBookmarkName());
				else if(fileType==51)
					holder.txtFileName.setText(dataList.get(position).getBookmarkName());
				else
				holder.txtFileName.setText(dataList.get(position).getfileName());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This runs outside the try, so a cell whose binding failed can still animate.
		int dataSize = dataList.size();
		// For example, after dataListChanged on 5 items, positions 0 to 3 are marked as animated,
		// so only position 4 plays the 500 ms fade and scale from 80%.
		if (mNewFilesPositions.contains(position) || position == (dataSize - 1)) {
			AnimationSet set = new AnimationSet(false);
			AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.8F, 1.0F,
					0.8F, 1.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
			set.addAnimation(scaleAnimation);
			set.addAnimation(fadeInAnimation);
			set.setDuration(500);
			set.setInterpolator(new DecelerateInterpolator());
			
			if (!mAnimatedPositionsList.contains(position)) {
				v.startAnimation(set);
				mAnimatedPositionsList.add(position);
			}
		
			// Binding the last position ends the pending batch. Positions listed after this point
			// no longer animate until new ones are supplied.
			if (position == (dataSize - 1)) {
				mNewFilesPositions.clear();
				mCourseUploadFlag=false;
			}
		}
		return v;
	}
	
	public void setImageFetcher(ImageFetcher imgfetcher)
	{
		mImageFetcher = imgfetcher;
	}
	
	/**
	 * Needs the fetcher set. A new height rebuilds the layout params, resizes fetched images and
	 * redraws the grid.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, mItemHeight);
		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();
	}
	
	public void updateLatestFilesPositions(ArrayList<Integer> positions) {
		// The caller's list object itself is kept, so the clear in getView also empties it.
		mNewFilesPositions = positions;
		mCourseUploadFlag=true;
	}
	/**
	 * Marks every position except the last as already animated, so that only the newest item
	 * animates. With an empty list the loop adds nothing.
	 */
	public void dataListChanged() {
		mAnimatedPositionsList.clear();
		for (int i=0;i<dataList.size()-1;i++) {
			mAnimatedPositionsList.add(i);
		}
		mCourseUploadFlag=true;
	}

}
