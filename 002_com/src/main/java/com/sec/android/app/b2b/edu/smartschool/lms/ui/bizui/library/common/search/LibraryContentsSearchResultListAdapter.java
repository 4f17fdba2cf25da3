/*
 * Adapter for the library search result list, where each ContentsFolderListData is drawn either as
 * a section title row or as a data row with icon, name, category path and size. Before rows are
 * drawn, callers supply the list through setData, the query through setSearchText and an
 * ImageFetcher. getView upper-cases the query to highlight matches in the name. Image files get
 * thumbnails through the fetcher, from a local path or a URL, and other items use their list icon.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageWorker;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;

import java.util.ArrayList;

public class LibraryContentsSearchResultListAdapter extends BaseAdapter{

	public static class ViewHolder {
		public ImageView icon = null;
		
		// contents list title
		public LinearLayout contentsTitleLayout = null;
		public TextView contentsTitleName = null;
		
		// contents list data
		public RelativeLayout dataLayout = null;
		public LinearLayout contentsLayout = null;
		public LinearLayout quizBankLayout = null;
		public TextView name = null;
		public TextView categoryPath = null;
        public TextView size = null; 

	};
	private Context mContext;
	/**
	 * Holds whichever row's holder getView is binding at the moment; it is reassigned on every
	 * call.
	 */
	private ViewHolder viewHolder = null;
	private View.OnClickListener categoryClickListener;
	private String searchStr = null;
	private ArrayList<ContentsFolderListData> data;
	public ImageFetcher mImageFetcher = null;
	public int mItemHeight = 0;
	
	public LibraryContentsSearchResultListAdapter(Context context) {
		super();
		
		this.mContext = context;
	}
	
	public void setData(ArrayList<ContentsFolderListData> fileSearchListData) {
		data = fileSearchListData;
	}
	
	public void setImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}
	
    /**
     * An unchanged height does nothing; a new one resizes the fetcher's images and redraws, so
     * mImageFetcher must be set first.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageFetcher.setImageSize(height);
        notifyDataSetChanged();
    }

	public void setSearchText(String text) {
		searchStr = text;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		try {
			count = data.size();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the data item, so callers read items from their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Recycled rows reuse the holder stored in the tag; new rows are inflated and the holder
		// is filled once.
		if (row == null) {
    		row = LayoutInflater.from(mContext).inflate(R.layout.lms_library_search_result_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.contentsTitleLayout = (LinearLayout)row.findViewById(R.id.library_search_title_layout);
			viewHolder.contentsTitleName = (TextView)row.findViewById(R.id.library_search_type_title);
			viewHolder.dataLayout = (RelativeLayout)row.findViewById(R.id.library_search_contents_layout);
			viewHolder.contentsLayout = (LinearLayout)row.findViewById(R.id.library_search_text_layout);
			viewHolder.quizBankLayout = (LinearLayout)row.findViewById(R.id.library_search_quizbank_text_layout);
			viewHolder.contentsLayout.setVisibility(View.VISIBLE);
			viewHolder.quizBankLayout.setVisibility(View.INVISIBLE);
			viewHolder.icon = (ImageView)row.findViewById(R.id.library_search_icon);
			viewHolder.name = (TextView)row.findViewById(R.id.library_search_name);
			viewHolder.categoryPath = (TextView)row.findViewById(R.id.library_search_category);
			viewHolder.size = (TextView)row.findViewById(R.id.library_search_file_size);
			viewHolder.size.setVisibility(View.VISIBLE);
			row.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)row.getTag();
		}		
        // Recycled rows may carry a previous row's background, so it is cleared before binding.
        viewHolder.icon.setBackgroundResource(0);
        viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			// Title rows show only the title layout, which holds the item's file name, and skip
			// every other binding.
			if (data.get(position).isSearchTitle()) {
				viewHolder.contentsTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.dataLayout.setVisibility(View.GONE);
				viewHolder.contentsTitleName.setText(data.get(position).getfileName());
			}
			else {
				viewHolder.contentsTitleLayout.setVisibility(View.GONE);
				viewHolder.dataLayout.setVisibility(View.VISIBLE);
				viewHolder.categoryPath.setOnClickListener(categoryClickListener);
				int curPosition = position;
				int resId = data.get(curPosition).getListIcon();
				int fileType = data.get(curPosition).getContenttype();
				String fileExtension = data.get(curPosition).getfileExtension();
			    boolean imageFlag = data.get(curPosition).isSearchLocalFile();
				try {
					// Thumbnails are used only for FILE_TYPE items whose extension, ignoring case,
					// is jpg, jpeg, png, gif or bmp.
					if (fileType == LibraryThumbnails.FILE_TYPE && (fileExtension.equalsIgnoreCase("jpg")||fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("gif") ||fileExtension.equalsIgnoreCase("bmp"))) {
						if (imageFlag == true)  {
							// Local images load from categoryPath + "/" + fileName in FILE cache
							// mode.
							String imagePath = data.get(curPosition).getCategoryPath()+"/"+data.get(position).getfileName();
							Log.d("TAG","imagePath :"+imagePath);
							setIDPicture(viewHolder.icon, imagePath, ImageWorker.CACHE_MODE.FILE);
						} else {
							if (data.get(curPosition).getImageUrl() == null) {
								viewHolder.icon.setImageDrawable(mContext.getResources().getDrawable(resId));
							} else {
								// Remote images use their image URL with a fixed prefix, loaded in
								// URL cache mode; with no URL the list icon is shown.
								String ThunmailUrl = "edu-ws"+ String.valueOf(data.get(curPosition).getImageUrl());
								setIDPicture(viewHolder.icon, ThunmailUrl, ImageWorker.CACHE_MODE.URL);
							}
						}
					} else {
						// Non-image items clear any padding and show their list icon.
						viewHolder.icon.setPadding(0, 0, 0, 0);
						viewHolder.icon.setImageDrawable(mContext.getResources().getDrawable(resId));
					}
				} catch (Exception e) {
                    e.printStackTrace();
				}

				// Bookmarks and LTI links show the bookmark name; all other types show the file
				// name.
				if (fileType == LibraryThumbnails.BOOKMARK_TYPE) {
					viewHolder.name.setText(data.get(curPosition).getBookmarkName());
				}else if (fileType == LibraryThumbnails.LTI_LINK_TYPE) {
					viewHolder.name.setText(data.get(curPosition).getBookmarkName());
				}
				else
					viewHolder.name.setText(data.get(curPosition).getfileName());
				viewHolder.categoryPath.setText(getSearchResultPathName(data.get(curPosition).getCategoryPath()));
				if (data.get(curPosition).getfileSize() <= 0) {
					viewHolder.size.setText("");
				} else {
					// Sizes are whole kilobytes: 512000 bytes gives 500, shown as "500KB"; 3145728
					// bytes gives 3072, which is over 1024, so it is formatted through DisplayUtil
					// with MB appended; exactly 1024 stays "1024KB".
					int fileSize = data.get(curPosition).getfileSize()/1024;
	            	if (fileSize > 1024) {
	            		viewHolder.size.setText(String.valueOf(DisplayUtil.setFormattingDecimal(fileSize,1024))+"MB");
					} else {
		                viewHolder.size.setText(String.format("%dKB",fileSize));					
					}
				}

				// Despite the names, the query and the name are both upper-cased so the match
				// ignores case.
				String lowerSearchStr = searchStr.toUpperCase();
				String name = viewHolder.name.getText().toString();
				String lowerCategoryName = viewHolder.name.getText().toString().toUpperCase();

				// Highlight every case-insensitive match of the search text in the name
				if(lowerCategoryName.contains(lowerSearchStr)){
					// Start indexes come from LibraryUtils, and each span runs for the query's
					// length over the original-case name.
					ArrayList<Integer> spannableSBStart = LibraryUtils.getInstnace().getEqualTextStart(lowerSearchStr, lowerCategoryName);
					SpannableStringBuilder sb = new SpannableStringBuilder(name);

					for(int i=0; i < spannableSBStart.size(); i++){
						sb.setSpan(new ForegroundColorSpan(Color.parseColor("#e08a00")), spannableSBStart.get(i), spannableSBStart.get(i)+searchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					// The text is cleared and the spanned builder appended, so the name keeps its
					// highlight spans.
					viewHolder.name.setText("");
					viewHolder.name.append(sb);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
	
	public void setCategoryClickListener(View.OnClickListener catListener) {
		categoryClickListener = catListener;
	}

	public void setIDPicture(ImageView Imagethumb, String ImageThumbnailUrl, ImageWorker.CACHE_MODE type) {
		mImageFetcher.loadImage(ImageThumbnailUrl, Imagethumb, type);
	}
	
	/**
	 * Splits at the first '>' and swaps the storage prefix "Private folder" or "Public folder" for
	 * its localized string: "Private folder>Math>Unit1" becomes the localized name +
	 * ">Math>Unit1". A path with no '>' is mapped the same way as a whole or returned unchanged.
	 */
	private String getSearchResultPathName(String path) {
		String resultPath ="";
		String storageType ="";
		String categoryPath = "";
		
		int index = path.indexOf(">");
		if (index != -1) {
			storageType = path.substring(0,index);
			categoryPath = path.substring((index+1),path.length());
			if (storageType.equals("Private folder"))
				storageType = mContext.getResources().getString(R.string.library_private_folder);
			else if (storageType.equals("Public folder"))
				storageType = mContext.getResources().getString(R.string.library_public_box);
			resultPath = storageType+">"+categoryPath;
		} else {
			if (path.equals("Private folder"))
				resultPath = mContext.getResources().getString(R.string.library_private_folder);
			else if (path.equals("Public folder"))
				resultPath = mContext.getResources().getString(R.string.library_public_box);
			else
				resultPath = path;
		}

		return resultPath;
    }
	
}
