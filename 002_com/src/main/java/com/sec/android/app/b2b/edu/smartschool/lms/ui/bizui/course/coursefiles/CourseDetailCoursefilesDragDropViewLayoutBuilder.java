/*
 * Assembles the view that is drawn as the drag shadow while a course file is being moved. Callers
 * chain withFileName, withThumbnail and withBackground, then call build to apply the values, and
 * then getDragDropView to get the frame. A field left null leaves its view unchanged, so values
 * from an earlier build stay visible.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class CourseDetailCoursefilesDragDropViewLayoutBuilder {

	private View mDragDropView = null;
	private String mFileName = null;
	private Drawable mThumb = null;
	private Drawable mBackground = null;
	private boolean isImageType = false;
	
	public CourseDetailCoursefilesDragDropViewLayoutBuilder(Context context, ViewGroup root) {
		
		// inflate with a non-null root attaches the layout to root and returns root, so
		// mDragDropView is the root and later lookups search all of it.
		mDragDropView = LayoutInflater.from(context).inflate(R.layout.lms_course_detail_coursefiles_reorder_contents_drag_view, root);
	}
	
	
	public View getDragDropView() {
		
		return mDragDropView.findViewById(R.id.course_detail_coursefiles_reorder_drag_frame);
	}
	
	public CourseDetailCoursefilesDragDropViewLayoutBuilder withFileName(String fileName) {
		
		mFileName = fileName;
		return this;
	}
	
	public CourseDetailCoursefilesDragDropViewLayoutBuilder withThumbnail(Drawable thumb, int type, String extension) {
		
		// type 1 is a plain file; image files get extra padding in the drag shadow
		if (type == 1) {
			
			// When type is 1 the extension must be non-null; a null extension throws here, and
			// this method does not catch it.
			if(extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")
					|| extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")) {
				
				// build reads this flag to add the 11, 11, 11, 22 padding that image cells use in
				// the grid.
				isImageType = true;
			}
		}
		
		mThumb = thumb;
		return this;
	}
	
	public CourseDetailCoursefilesDragDropViewLayoutBuilder withBackground(Drawable background) {
		
		mBackground = background;
		return this;
	}
	
	
	/**
	 * Failed casts or lookups are printed and leave the drag view partly updated.
	 */
	public void build() {
		
		try {
			if(mDragDropView != null) {
				
				if(mFileName != null) {
					((TextView)mDragDropView.findViewById(R.id.course_detail_coursefiles_reorder_drag_txt_filename)).setText(mFileName);
				}
				
				if (mThumb != null) {
					
					if(isImageType) {
						((ImageView)mDragDropView.findViewById(R.id.course_detail_coursefiles_reorder_drag_img_thumb)).setPadding(11, 11, 11, 22);
					}
					
					((ImageView)mDragDropView.findViewById(R.id.course_detail_coursefiles_reorder_drag_img_thumb)).setImageDrawable(mThumb);
				}
				
				if (mBackground != null) {
					((ImageView)mDragDropView.findViewById(R.id.course_detail_coursefiles_reorder_drag_img_thumb)).setBackgroundDrawable(mBackground);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
