/*
 * An expandable list adapter that shows course search results in up to two groups: course files
 * and assignments. Each list in mData that is empty is left out. The group count and each group's
 * type are recomputed from the two list sizes on every call, so group position 0 can mean either
 * list. getChildView passes each row to getCourseFilesView or getAssignmentsView according to its
 * group. Both pick an icon, fill the name and module labels, and highlight every case-insensitive
 * match of the search text in the title. setData must supply data before the list asks for views.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseDetailSearchResultEListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    
    private String mSearchText = null;
    private String mCourseName = null;
	/**
	 * Holds the course file list and the quiz list; while null the adapter reports no groups.
	 */
	private CourseModuleSendData mData = null;
    /**
     * Maps module id to module name; an id with no entry is shown as the course name followed by
     * the overview label.
     */
    private HashMap<Integer, String> mModuleNameMap = new HashMap<Integer, String>();

	private ImageFetcher mImageFetcher = null;	

	/**
	 * Group type codes; getGroup returns -1 when both lists are empty.
	 */
	private final int GROUP_TYPE_COURSEFILES = 1; 
	private final int GROUP_TYPE_ASSIGNMENTS = GROUP_TYPE_COURSEFILES + 1;
	boolean isDownloadProgressVisible = false;

	public CourseDetailSearchResultEListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
    /**
     * One holder class serves group and child rows; each row fills only the fields its layout has.
     */
    public class ViewHolder {
        // Common
        public int viewType;
        public Object data;

        // Group only
        public LinearLayout groupLayout = null;
        public TextView contentsTitleName = null;
        
        // children only
        public ImageView resultThumb = null;
        public TextView resultFileName = null;
        public TextView resultFileSize = null;
        public TextView resultModuleName = null;
        public TextView resultSubFileName = null;
    }
    
    /**
     * Stores the references as given without notifying the list; the caller decides when the view
     * refreshes.
     */
    public void setData(HashMap<Integer, String> moduleNameMap, CourseModuleSendData data, String courseName, String searchText){
		mModuleNameMap = moduleNameMap;
		mData = data;
		mCourseName = courseName;
		mSearchText = searchText;
	}

	public void setImageFetcher(ImageFetcher imgFetcher) {
		mImageFetcher = imgFetcher;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child data is not served here; getChildView stores the row's item on ViewHolder.data
		// instead.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		// A new row is inflated only when no recycled view is given; otherwise the holder is
		// recovered from the view's tag.
		if(convertView == null){
			
			convertView = mInflater.inflate(R.layout.lms_course_detail_search_result_elist_child, null);
	           
	            viewHolder = new ViewHolder();
	           
				viewHolder.resultThumb = (ImageView)convertView.findViewById(R.id.lms_course_detail_search_content_icon);
				viewHolder.resultFileName = (TextView)convertView.findViewById(R.id.lms_course_detail_search_content_name);
				viewHolder.resultFileSize = (TextView)convertView.findViewById(R.id.lms_course_detail_search_content_file_size);
				viewHolder.resultModuleName = (TextView)convertView.findViewById(R.id.lms_course_detail_search_content_module_name);
				viewHolder.resultSubFileName = (TextView)convertView.findViewById(R.id.lms_course_detail_search_content_file_name);
				
	            convertView.setTag(viewHolder);
		}else{
	            viewHolder = (ViewHolder) convertView.getTag();
		}

		// The group's type decides which list the child index reads from; the same index is then
		// kept on the holder.
		if(getGroup(groupPosition).intValue() == GROUP_TYPE_COURSEFILES){
			getCourseFilesView(viewHolder, groupPosition, childPosition);
			viewHolder.data = mData.getCourseFiles().get(childPosition);
		}else{
			getAssignmentsView(viewHolder, groupPosition, childPosition);
			viewHolder.data = mData.getQuizzes().get(childPosition);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(mData != null){
			// With two groups, position 0 is files and 1 is quizzes; with one group, it is
			// whichever list is non-empty, e.g. no files and 3 quizzes gives a single group with 3
			// children.
			if(getGroupCount() == 2){
				return groupPosition == 0 ? mData.getCourseFiles().size() : mData.getQuizzes().size();
			}else if(mData.getCourseFiles().size() > 0){
				return mData.getCourseFiles().size();
			}else if(mData.getQuizzes().size() > 0){
				return mData.getQuizzes().size();
			}
		}
		return 0;
	}

	@Override
	public Integer getGroup(int groupPosition) {
		// Uses the same rules as getChildrenCount, so a group's type and child count always agree.
		return getGroupCount() == 2 ? groupPosition == 0 ? GROUP_TYPE_COURSEFILES : GROUP_TYPE_ASSIGNMENTS :
			mData.getCourseFiles().size() > 0 ? GROUP_TYPE_COURSEFILES : mData.getQuizzes().size() > 0 ? GROUP_TYPE_ASSIGNMENTS : -1;
	}

	@Override
	public int getGroupCount() {
		// Adds one for each non-empty list, so the result is 0, 1 or 2.
		int result = 0;
		
		if(mData != null){
			if(mData.getCourseFiles().size() > 0){
				result++;
			}
			if(mData.getQuizzes().size() > 0){
				result++;
			}
		}
		
		return result;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if(convertView == null){
			convertView = mInflater.inflate(R.layout.lms_course_detail_search_result_elist_group, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.lms_course_detail_search_group_layout);
			viewHolder.contentsTitleName = (TextView) convertView.findViewById(R.id.lms_course_detail_search_type_text);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Any type other than course files, including -1, gets the assignment title.
		if(getGroup(groupPosition).intValue() == GROUP_TYPE_COURSEFILES){
			viewHolder.contentsTitleName.setText(R.string.course_contents); 
		}else{
			viewHolder.contentsTitleName.setText(R.string.course_assignment);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Matches the ids above, which are always 0.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private void getCourseFilesView(ViewHolder viewHolder, int groupPosition, int childPosition){
		   
		// Any exception while filling the row is caught and printed, so the row may be left partly
		// updated.
		try{
			int fileType = mData.getCourseFiles().get(childPosition).getType();
			String mExt = mData.getCourseFiles().get(childPosition).getExtension();
			
			// Recycled rows still carry the previous item's image and background, so both are
			// cleared first.
			viewHolder.resultThumb.setImageDrawable(null);
	        viewHolder.resultThumb.setBackgroundDrawable(null);
			if( fileType == 1){ //file
				// Image files with a thumbnail path load it from the contents download URL;
				// without one they fall back to the grid icon.
				if(mExt.equalsIgnoreCase("jpg") || mExt.equalsIgnoreCase("jpeg") || mExt.equalsIgnoreCase("png") || mExt.equalsIgnoreCase("gif") || mExt.equalsIgnoreCase("bmp")){
					
					if(mData.getCourseFiles().get(childPosition).getImageUtl() == null)
					{
						viewHolder.resultThumb.setImageDrawable(mContext.getResources().getDrawable(mData.getCourseFiles().get(childPosition).getGridIcon()));
					}
					else
					{
						final String url = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)  + mData.getCourseFiles().get(childPosition).getImageUtl();
						mImageFetcher.loadImage(url, viewHolder.resultThumb);
				
					}
		       }else if(mExt.equalsIgnoreCase("apk")){
					
					// APK files get a background from LibraryThumbnails, then the same null-path
					// fallback; a present path is prefixed with a fixed string, not the download
					// URL.
					LibraryThumbnails.getInstance().setBackgroundImage(viewHolder.resultThumb,mData.getCourseFiles().get(childPosition).getIconType(), 4, mExt);
								
					viewHolder.resultThumb.setPadding(0, 0, 0, 0);

					if(mData.getCourseFiles().get(childPosition).getImageUtl() == null)
					{
							viewHolder.resultThumb.setImageDrawable(mContext.getResources().getDrawable(mData.getCourseFiles().get(childPosition).getGridIcon()));

					}else{
						
						final String thumbnailUrl = "edu-ws"  + mData.getCourseFiles().get(childPosition).getImageUtl();
						mImageFetcher.loadImage(thumbnailUrl, viewHolder.resultThumb);
						
					}
				}else{

					viewHolder.resultThumb.setPadding(0, 0, 0, 0);
		        	viewHolder.resultThumb.setImageDrawable(mContext.getResources().getDrawable(mData.getCourseFiles().get(childPosition).getGridIcon()));
		            // Other extensions show the grid icon over a background chosen from the file
		            // extension.
		            int extType = LibraryThumbnails.getInstance().getFileExtensionIconGrid(mExt);
		            
		            LibraryThumbnails.getInstance().setBackgroundImage(viewHolder.resultThumb,mData.getCourseFiles().get(childPosition).getIconType(), extType, mExt);

				}
				
			}else if( fileType == 3){ //page

				LibraryThumbnails.getInstance().setBackgroundImage(viewHolder.resultThumb,mData.getCourseFiles().get(childPosition).getIconType(), 4, mExt);
				viewHolder.resultThumb.setPadding(0, 0, 0, 0);

				if(mData.getCourseFiles().get(childPosition).getImageUtl() == null)
				{
						viewHolder.resultThumb.setImageDrawable(mContext.getResources().getDrawable(mData.getCourseFiles().get(childPosition).getGridIcon()));

				}else{
					final String thumbnailUrl = "edu-ws"  + mData.getCourseFiles().get(childPosition).getImageUtl();
					mImageFetcher.loadImage(thumbnailUrl, viewHolder.resultThumb);
					
				}
				
			}else if( fileType == 2){ //bookmark
				viewHolder.resultThumb.setPadding(0, 0, 0, 0);
		        viewHolder.resultThumb.setImageDrawable(mContext.getResources().getDrawable(mData.getCourseFiles().get(childPosition).getGridIcon()));

		        LibraryThumbnails.getInstance().setBackgroundImage(viewHolder.resultThumb,mData.getCourseFiles().get(childPosition).getGridIcon(), 3, mExt);
				
			}

			// Types 1 and 3 use the file name and type 2 the bookmark name; for any other type
			// both name views keep their previous text.
			viewHolder.resultSubFileName.setVisibility(View.VISIBLE);
			if( fileType == 1 || fileType == 3){
				viewHolder.resultFileName.setText(mData.getCourseFiles().get(childPosition).getFileName());
				if(mData.getCourseFiles().get(childPosition).getFileName() != null){
					viewHolder.resultSubFileName.setText(" / " + mData.getCourseFiles().get(childPosition).getFileName());
				}else{
					viewHolder.resultSubFileName.setText(null);
				}
			}else if( fileType == 2){
				viewHolder.resultFileName.setText(mData.getCourseFiles().get(childPosition).getBookmarkName());
				if(mData.getCourseFiles().get(childPosition).getBookmarkName() != null){
					viewHolder.resultSubFileName.setText(" / " + mData.getCourseFiles().get(childPosition).getBookmarkName());
				}else{
					viewHolder.resultSubFileName.setText(null);
				}
			}

			viewHolder.resultFileSize.setVisibility(View.VISIBLE);
			// A negative size clears the text. Otherwise bytes are divided by 1024 with integer
			// division, e.g. 512000 bytes gives "(500KB)". Above 1024 KB the value is formatted as
			// MB, e.g. 3145728 bytes gives 3072 KB, passed with 1024 to DisplayUtil. Exactly 1024
			// KB still shows "1024KB".
			if(mData.getCourseFiles().get(childPosition).getFileSize() < 0){
				viewHolder.resultFileSize.setText(null);
			}else{
				int fileSize = mData.getCourseFiles().get(childPosition).getFileSize()/1024;
				String strFileSize = "";
				
				if( fileSize > 1024){
					strFileSize = DisplayUtil.setFormattingDecimal(fileSize, 1024) + "MB";
					
				}else {
					strFileSize = String.format("%dKB", fileSize);				
				}
				
				viewHolder.resultFileSize.setText("(" + strFileSize + ")");
			}

			// Items whose module id has no name in the map are labelled with the course name and
			// the overview string.
			if(mModuleNameMap.get(mData.getCourseFiles().get(childPosition).getModuleId()) == null){
				viewHolder.resultModuleName.setText(mCourseName + " " + mContext.getResources().getText(R.string.course_overview));
			}else{
				viewHolder.resultModuleName.setText(mModuleNameMap.get(mData.getCourseFiles().get(childPosition).getModuleId()));
			}

	        // Both strings are uppercased to find matches ignoring case, but the spans are applied
	        // to the original-case text. Each span runs for the search text's length from a start
	        // index given by getEqualTextStart.
	        final String sStrUpper = mSearchText.toUpperCase();
	        String sstrFileName = viewHolder.resultFileName.getText().toString();
	        final String sstrFileNameUpper = viewHolder.resultFileName.getText().toString().toUpperCase();
	        
	        if (sstrFileNameUpper.contains(sStrUpper)) {
	            ArrayList<Integer> startArray = LibraryUtils.getInstnace().getEqualTextStart(sStrUpper,
	                    sstrFileNameUpper);
	 
	            SpannableStringBuilder span = new SpannableStringBuilder(sstrFileName);
	            
	            for (int j = 0; j < startArray.size(); j++)
	                span.setSpan(new ForegroundColorSpan(Color.parseColor("#e08a00")),
	                        startArray.get(j).intValue(),
	                        startArray.get(j).intValue() + mSearchText.length(),
	                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            // Clearing and then appending swaps the plain title for the highlighted one.
	            viewHolder.resultFileName.setText("");
	            viewHolder.resultFileName.append(span);
	        }
	            
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void getAssignmentsView(ViewHolder viewHolder, int groupPosition, int childPosition){

		try{
			// Padding and images are reset because assignment rows reuse the same child layout as
			// file rows.
			viewHolder.resultThumb.setPadding(0, 0, 0, 0);
			
			viewHolder.resultThumb.setImageDrawable(null);
		    viewHolder.resultThumb.setBackgroundDrawable(null);
		
			 // QUIZ and POLL each have their own icon; every other form gets the remaining icon.
			 if(mData.getQuizzes().get(childPosition).getForm() == CourseModuleAssignmentsData.AssignmentForm.QUIZ){
				 viewHolder.resultThumb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_assign_download_3));
	         }else if(mData.getQuizzes().get(childPosition).getForm() == CourseModuleAssignmentsData.AssignmentForm.POLL){
	        	 viewHolder.resultThumb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_assign_download_2));
	         }else{
	        	 viewHolder.resultThumb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_assign_download_1));
	         }
		
			 
			viewHolder.resultFileName.setText(mData.getQuizzes().get(childPosition).getTitle());
			if(mModuleNameMap.get(mData.getQuizzes().get(childPosition).getModuleId()) == null){
				viewHolder.resultModuleName.setText(mCourseName + " " + mContext.getResources().getText(R.string.course_overview));
			}else{
				viewHolder.resultModuleName.setText(mModuleNameMap.get(mData.getQuizzes().get(childPosition).getModuleId()));
			}

	        // Uses the same case-insensitive highlighting as the course file rows.
	        final String sStrUpper = mSearchText.toUpperCase();
	        String sstrFileName = viewHolder.resultFileName.getText().toString();
	        final String sstrFileNameUpper = viewHolder.resultFileName.getText().toString().toUpperCase();
	        
	        if (sstrFileNameUpper.contains(sStrUpper)) {
	            ArrayList<Integer> startArray = LibraryUtils.getInstnace().getEqualTextStart(sStrUpper,
	                    sstrFileNameUpper);
	 
	            SpannableStringBuilder span = new SpannableStringBuilder(sstrFileName);
	            
	            for (int j = 0; j < startArray.size(); j++)
	                span.setSpan(new ForegroundColorSpan(Color.parseColor("#e08a00")),
	                        startArray.get(j).intValue(),
	                        startArray.get(j).intValue() + mSearchText.length(),
	                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            
	            viewHolder.resultFileName.setText("");
	            viewHolder.resultFileName.append(span);
	        }
	        
			// Assignments show no size or sub name; getCourseFilesView makes both visible again
			// when a recycled row is used for a file.
			viewHolder.resultFileSize.setVisibility(View.GONE);
			viewHolder.resultSubFileName.setVisibility(View.GONE);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}    
	
	/**
	 * Only stores the flag; no method here reads it.
	 */
	public void setDownloadProgressVisible(boolean isVisible) {
		
		isDownloadProgressVisible = isVisible;
	}
}
