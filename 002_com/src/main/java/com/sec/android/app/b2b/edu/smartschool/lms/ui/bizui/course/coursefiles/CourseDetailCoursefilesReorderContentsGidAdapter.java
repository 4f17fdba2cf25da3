/*
 * Supplies the cells of the reorder grid. It inflates a cell layout with a reorder button, or
 * reuses a recycled one, and then attaches the fragment's touch listener. It tags the cell layout
 * with its item so a touch can start a drag, and leaves thumbnail and name binding to
 * loadEssentialData.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.RecyclingImageView;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;

public class CourseDetailCoursefilesReorderContentsGidAdapter
				extends CourseDetailCoursefilesControllerGidAdapter {

	private View.OnTouchListener mTouchListener = null;
	
	public CourseDetailCoursefilesReorderContentsGidAdapter(Context context) {
		super(context);
	}
	
	public void setTouchListener(View.OnTouchListener touchListener) {
		
		mTouchListener = touchListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CourseModuleContentsData info = (CourseModuleContentsData)getItem(position);
		CoursefilesReorderViewholder holder;
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_course_detail_coursefiles_reorder_contents_cell, null);
			holder = new CoursefilesReorderViewholder();
			holder.layout = (FrameLayout)convertView.findViewById(R.id.course_detail_coursefiles_reorder_grid_cell_layout);
			// The thumbnail element in the cell layout must be a RecyclingImageView, or this cast
			// throws.
			holder.thumb = (RecyclingImageView)convertView.findViewById(R.id.course_detail_coursefiles_reorder_grid_cell_img_thumb);
			holder.fileName = (TextView)convertView.findViewById(R.id.course_detail_coursefiles_reorder_grid_cell_txt_filename);
			holder.btnReorder = (ImageButton)convertView.findViewById(R.id.course_detail_coursefiles_reorder_btn_reorder);
			holder.data = info;
			
		} else {
			
			holder = (CoursefilesReorderViewholder)convertView.getTag();
			// A recycled holder is retargeted at the current item.
			holder.data = info;
		}
		
		// The listener and tag are reset on every bind because a recycled cell may belong to
		// another position; the fragment reads this tag to know which item to drag.
		holder.layout.setOnTouchListener(mTouchListener);
		holder.layout.setTag(mContents.get(position));
		loadEssentialData(holder, position);
		// The holder is stored on the cell so that getView finds it again when the cell is reused.
		convertView.setTag(holder);
		
		return convertView;
	}
	
	public class CoursefilesReorderViewholder extends CoursefilesViewHolder {
		
		/**
		 * The cell's reorder button, looked up alongside the base holder views.
		 */
		ImageButton btnReorder = null;
	}
}
