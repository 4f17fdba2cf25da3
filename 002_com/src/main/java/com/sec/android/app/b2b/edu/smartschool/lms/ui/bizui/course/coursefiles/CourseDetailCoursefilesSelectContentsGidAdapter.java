/*
 * Grid adapter for the content picker that, on top of the inherited cell setup, draws a selection
 * checkbox per item and, when built with form 1, a download indicator per cell. getView reuses
 * cells through a view holder stored as the view tag and applies the item's selection flag. In
 * form 1 it resets the indicators, then picks a display mode from the item's download status when
 * progress display is switched on. setProgressBarInterminate maps each mode to which bars and icon
 * show and whether the checkbox is enabled. The percent and max fields are shared by every cell in
 * status 3.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.RecyclingImageView;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;

public class CourseDetailCoursefilesSelectContentsGidAdapter extends
		CourseDetailCoursefilesControllerGidAdapter {
	private int mFragmentFrom;
	/**
	 * Display modes passed to setProgressBarInterminate; any other value leaves the views
	 * unchanged.
	 */
	public final int PROGRESS_BAR_INTERMINATE_VISIBLE = 0;
	public final int PROGRESS_BAR_ONGOING_VISIBLE = 1;
	public final int PROGRESS_BAR_ALL_GONE = 2;
	public final int PROGRESS_BAR_COMPLETE_VISIBLE = 3;
	
	protected boolean isDownloadProgressVisible = false;
	protected int mProgressPercent = 0;
	protected int mProgressMaxSize = 0;

	/**
	 * Extends the inherited holder with the checkbox and, for form 1 only, the two bars and the
	 * completion icon; in other forms those three stay null.
	 */
	public class CoursefilesSelectViewholder extends CoursefilesViewHolder{
		CheckBox cbSelect = null;
		ProgressBar pbDownload = null;
		ProgressBar pbInterminate = null;
		ImageView imgDlCompleted = null;
	}
	
	public boolean isDownloadProgressVisible(){
		return isDownloadProgressVisible;
	}
	
	public void setDownloadProgressVisible(boolean value){
		isDownloadProgressVisible = value;
	}
	
	public int getDownloadOnGoingPercent(){
		return mProgressPercent;
	}
	
	public void setDownloadOnGoingPercent(int value){
		mProgressPercent = value;
	}
	
	public void getProgressMaxSize(int value ){
		mProgressMaxSize = value;
	}
	
	public void setProgressMaxSize(int value){
		mProgressMaxSize = value;
	}

	public CourseDetailCoursefilesSelectContentsGidAdapter(Context context, int fragmentForm) {
		super(context);
		mFragmentFrom = fragmentForm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseModuleContentsData info = (CourseModuleContentsData) getItem(position);
		CoursefilesSelectViewholder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.lms_course_detail_coursefiles_select_contents_cell, null);
			
			holder = new CoursefilesSelectViewholder();
			holder.thumb = (RecyclingImageView) convertView.findViewById(R.id.course_detail_coursefiles_select_img_thumb);
			holder.fileName = (TextView)convertView.findViewById(R.id.course_detail_coursefiles_select_cell_txt_filename);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.course_detail_modules_coursefiles_select_cell_checkbox);
			holder.data = info;

			if(mFragmentFrom == 1)
			{
				holder.pbDownload = (ProgressBar) convertView.findViewById(R.id.course_detail_modules_coursefiles_select_download_progressbar);
				holder.pbInterminate = (ProgressBar) convertView.findViewById(R.id.course_detail_modules_coursefiles_select_download_interminate_progressbar);
				holder.imgDlCompleted = (ImageView) convertView.findViewById(R.id.course_detail_modules_coursefiles_select_cell_download_completed);
			}

		} else {
			holder = (CoursefilesSelectViewholder) convertView.getTag();
			// A recycled holder gets the current item, which undoes any null left by an earlier
			// download status.
			holder.data = info;
		}
		
		holder.cbSelect.setChecked(holder.data.isSelect());
		loadEssentialData(holder, position);
		
		// Every form-1 cell is first reset to all-hidden because the recycled view may still show
		// an earlier item's state.
		if(mFragmentFrom==1)
		{ 
			info.setProgressbar(holder.pbDownload);
			setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.cbSelect, holder.imgDlCompleted, PROGRESS_BAR_ALL_GONE);
			holder.imgDlCompleted.setVisibility(View.GONE);
			
			if(isDownloadProgressVisible)
			{

				int downloadstatus = mContents.get(position).getDownloadStatus();
			
					switch(downloadstatus)
				{
				
				// Statuses 1 to 3 disable the checkbox and null holder.data, which makes the
				// fragment's item click skip the toggle and skips the type-2 check below. Status 3
				// shows mProgressPercent out of mProgressMaxSize; for example 40 of 200 fills a
				// fifth of the bar.
				case 1:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.cbSelect, holder.imgDlCompleted, PROGRESS_BAR_INTERMINATE_VISIBLE);
					holder.data = null;
					break;
				case 2:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.cbSelect, holder.imgDlCompleted, PROGRESS_BAR_ONGOING_VISIBLE);
					holder.pbDownload.setMax(mProgressMaxSize);
					holder.pbDownload.setProgress(0);
					holder.data = null;
					break;
				case 3:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.cbSelect, holder.imgDlCompleted, PROGRESS_BAR_ONGOING_VISIBLE);
					holder.pbDownload.setMax(mProgressMaxSize);
					holder.pbDownload.setProgress(mProgressPercent);
					holder.data = null;
					break;
				// Status 4 shows a full bar plus the completion icon and keeps the checkbox
				// enabled; status 5 and any unknown status hide everything.
				case 4:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.cbSelect, holder.imgDlCompleted, PROGRESS_BAR_COMPLETE_VISIBLE);
					holder.pbDownload.setMax(100);
					holder.pbDownload.setProgress(100);
					break;
				case 5:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.cbSelect, holder.imgDlCompleted, PROGRESS_BAR_ALL_GONE);
					break;
				default:
					setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.cbSelect, holder.imgDlCompleted, PROGRESS_BAR_ALL_GONE);
					break;
				}
			}
			else{	
				setProgressBarInterminate(holder.pbDownload, holder.pbInterminate, holder.cbSelect, holder.imgDlCompleted, PROGRESS_BAR_ALL_GONE);			
			}
			
			// Cells whose item has type 2 are disabled, matching the fragment's rule that such
			// items can't be selected in form 1.
			convertView.setEnabled(true);
			if(holder.data != null && holder.data.getType() == 2) {
				convertView.setEnabled(false);
			} 

		}else
			convertView.setEnabled(true);
		
		convertView.setTag(holder);
		
		return convertView;
	}
	
	/**
	 * Only valid for form-1 holders, since the bar and icon views are looked up only in that form.
	 */
	public void setProgressBarInterminate(ProgressBar pb, ProgressBar interminate, CheckBox cbSelect, ImageView complete, int value)
	{		
		if(value == PROGRESS_BAR_INTERMINATE_VISIBLE)
		{
			pb.setVisibility(View.GONE);
			interminate.setVisibility(View.VISIBLE);
			complete.setVisibility(View.GONE);
			cbSelect.setEnabled(false);
		}
		else if(value == PROGRESS_BAR_ONGOING_VISIBLE)
		{
			pb.setVisibility(View.VISIBLE);
			interminate.setVisibility(View.GONE);
			complete.setVisibility(View.GONE);
			cbSelect.setEnabled(false);

		}
		else if(value == PROGRESS_BAR_ALL_GONE)
		{
			pb.setVisibility(View.GONE);
			interminate.setVisibility(View.GONE);
			complete.setVisibility(View.GONE);
			cbSelect.setEnabled(true);
		}
		
		else if(value == PROGRESS_BAR_COMPLETE_VISIBLE)
		{
			pb.setVisibility(View.VISIBLE);
			interminate.setVisibility(View.GONE);
			complete.setVisibility(View.VISIBLE);
			cbSelect.setEnabled(true);
		}
	}
	
}
