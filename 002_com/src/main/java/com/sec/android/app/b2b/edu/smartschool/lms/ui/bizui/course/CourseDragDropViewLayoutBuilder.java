/*
 * Inflates the drag-shadow row used when reordering course modules, fills in the module name and
 * formatted end time, and reports the row's size and the centre of its reorder button for placing
 * the drag. Callers chain withBaseWidth, withModuleName and withEndTime, then call build to apply
 * the text. getMertics and getTouchPoint measure the content frame with unspecified specs.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;

public class CourseDragDropViewLayoutBuilder {
	
	private View mDragDropView = null;
	private String mModuleName = null;
	private String mEndTime = null;

	
	public CourseDragDropViewLayoutBuilder(Context context, ViewGroup root){
		// With a non-null root, inflate attaches the layout and returns root itself, so
		// mDragDropView is root, and later lookups and width changes act on it.
		mDragDropView = LayoutInflater.from(context).inflate(R.layout.lms_course_detail_modules_elist_shadow, root);
	}
	
	public View getDragDropView(){
		return mDragDropView.findViewById(R.id.course_detail_modules_shadow_frame_contents);
	}
	
	public CourseDragDropViewLayoutBuilder withBaseWidth(int width){
		mDragDropView.getLayoutParams().width = width;
		mDragDropView.requestLayout();
		return this;
	}
	
	public CourseDragDropViewLayoutBuilder withModuleName(String title){
		mModuleName = title;
		return this;
	}
	
	public CourseDragDropViewLayoutBuilder withEndTime(String endTime){
		mEndTime = endTime;
		return this;
	}
	
	
	public Point getMertics(){
		View v = this.getDragDropView();
		// UNSPECIFIED lets the frame report its natural size, with no limit from a parent.
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return new Point(v.getMeasuredWidth(), v.getMeasuredHeight());
	}
	
	public Point getTouchPoint(){
		View v = this.getDragDropView();
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		ImageButton btn = (ImageButton)v.findViewById(R.id.course_detail_modules_shadow_btn_reorder);
		// Centre of the reorder button: left 300, width 48, top 10 and height 40 give (324, 30).
		// measure sets only sizes, so left and top come from the last layout.
		return new Point((btn.getLeft()+btn.getWidth()/2), (btn.getTop()+btn.getHeight()/2));
	}
	
	
	/**
	 * Only values set by the with* calls are applied, and null ones keep the layout's own text;
	 * errors are printed, not thrown.
	 */
	public void build(){
		try{
			if(mDragDropView!=null){
				if(mModuleName!=null){
					TextView nameView = (TextView)mDragDropView.findViewById(R.id.course_detail_modules_shadow_txt_module_name);
					nameView.setText(mModuleName);
				}
				
				if(mEndTime!=null){
					TextView endTimeView = (TextView)mDragDropView.findViewById(R.id.course_detail_modules_shadow_txt_module_endTime);
					endTimeView.setText(DateUtil.getDateAndTimeWithName(mEndTime));
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
