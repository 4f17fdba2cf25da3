/*
 * Binds a list of StudentsCategoriesObject items to recycled list rows. Each item is drawn either
 * as a section title or as a category entry with a name and a count in parentheses. The caller
 * supplies the list with setData, the delete-button listener with setListener, and the selected
 * category's id and type with the two setters. getView compares each item against that pair to
 * bold the match and show its arrow. Edit mode swaps the plain text layout for an edit layout with
 * a delete button. No setter refreshes rows by itself, so changes appear only when getView runs
 * again.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;

import java.util.List;

public class StudentsNavigationListAdapter extends BaseAdapter{

	
    private String TAG = "StudentsNavigationListAdapter";
    	
	private Context mContext = null;
	/**
	 * Points to the holder of the row bound most recently; every getView call reassigns it, so it
	 * means something only during binding.
	 */
	public ViewHolder viewHolder = null;
    /**
     * The caller's own list, not a copy: clearData and setTotalCount change that list in place. It
     * is null until setData, and getCount dereferences it.
     */
    private List<StudentsCategoriesObject> mArrContent = null;
    private View.OnClickListener btnListener = null;
	
    
    private boolean isEditMode = false;
    
    /**
     * Together with mCategoryType, identifies the selected category. Both start at 0, so before
     * they are set an item with id 0 and type 0 is drawn as selected.
     */
    private int mCategoryId;
    private int mCategoryType;
    private int mPosition = 0;
    
	public StudentsNavigationListAdapter(Context context) {
		mContext = context;
	}
	
    public void setData(List<StudentsCategoriesObject> arrContent) {
        this.mArrContent = arrContent;
    }
    
    /**
     * Writes totalCount onto the item at index 0, so the list must not be empty; for 12, that
     * first item then shows (12).
     */
    public void setTotalCount(int totalCount){
    	mArrContent.get(0).setCategoryCount(totalCount);
    }

    public void clearData() {
        mArrContent.clear();
    }
	
	@Override
	public int getCount() {
		return mArrContent.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return mArrContent.get(arg0);
	}
	
	/**
	 * Uses the position as the id, so ids do not follow items when entries are inserted or
	 * removed.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		
		// A null convertView means no recycled row is available. Inflate one and cache its child
		// views in a ViewHolder stored as the row's tag, so reuse skips the findViewById lookups.
		if(row == null){
			LayoutInflater li = LayoutInflater.from(mContext);
			row = li.inflate(R.layout.lms_students_navigation_list_row, null);
    		
			ViewHolder holder = new ViewHolder();
			
			holder.categoryTitleLayout = (FrameLayout)row.findViewById(R.id.lms_students_navigation_category_title_frame_layout);
			holder.categoryLayout = (FrameLayout)row.findViewById(R.id.lms_students_navigation_frame_layout);
			
			holder.deleteBtnLayout = (LinearLayout)row.findViewById(R.id.lms_students_category_delete_layout);
			holder.categoryTxtLayout = (LinearLayout)row.findViewById(R.id.lms_students_navigation_category_txt_layout);
			holder.categoryEditTxtLayout = (LinearLayout)row.findViewById(R.id.lms_students_navigation_edit_category_txt_layout);
			holder.deleteBtn = (ImageView)row.findViewById(R.id.lms_students_category_delete_btn);
			holder.categoryName = (TextView)row.findViewById(R.id.lms_students_category_name);
			holder.categoryCount = (TextView)row.findViewById(R.id.lms_students_category_count);
			holder.categoryTitle = (TextView)row.findViewById(R.id.lms_students_navigation_category_title);
			holder.editCategoryName = (TextView)row.findViewById(R.id.lms_students_edit_category_name);
			holder.editCategoryCount = (TextView)row.findViewById(R.id.lms_students_edit_category_count);
			
			
			row.setTag(holder);
			viewHolder = holder;
		}else{
			viewHolder = (ViewHolder)row.getTag();
		}

		StudentsCategoriesObject object = mArrContent.get(position);
		
		// Row type is compared ignoring case. Because rows are recycled, each branch sets the
		// visibility of every layout it relies on instead of trusting the inflated defaults.
		if(object.getCategoryRowType().equalsIgnoreCase("CATEGORY")){
			viewHolder.categoryTitleLayout.setVisibility(View.GONE);
			viewHolder.categoryLayout.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			viewHolder.deleteBtn.setOnClickListener(btnListener);
			// The position tag lets the shared btnListener tell which item's delete button was
			// pressed by reading the clicked view's tag.
			viewHolder.deleteBtn.setTag(position);

			if(isEditMode){
				viewHolder.categoryEditTxtLayout.setVisibility(View.VISIBLE);
				viewHolder.categoryTxtLayout.setVisibility(View.GONE);
				viewHolder.deleteBtnLayout.setVisibility(View.VISIBLE);

				viewHolder.editCategoryName.setText(object.getCategoryName());
				viewHolder.editCategoryCount.setText("(" + String.valueOf(object.getCategoryCount()) + ")");
			}else{
				viewHolder.categoryEditTxtLayout.setVisibility(View.GONE);
				viewHolder.categoryTxtLayout.setVisibility(View.VISIBLE);
				// Outside edit mode the text layout gets full-size params with a 30-pixel right
				// margin, since setMargins takes pixels.
				params.setMargins(0, 0, 30, 0);
				viewHolder.categoryTxtLayout.setLayoutParams(params);
				viewHolder.deleteBtnLayout.setVisibility(View.GONE);

				viewHolder.categoryName.setText(object.getCategoryName());
				viewHolder.categoryCount.setText("(" + String.valueOf(object.getCategoryCount()) + ")");
			}
			
			
			//Selector
			switchTitleLayout(object, viewHolder.categoryName, viewHolder.categoryCount);
			switchArrowIcon(object, row);
						
		}else if(object.getCategoryRowType().equalsIgnoreCase("CATEGORY_TITLE")){
			viewHolder.categoryLayout.setVisibility(View.GONE);
			viewHolder.categoryTitleLayout.setVisibility(View.VISIBLE);
			// Title rows hide the delete button explicitly because a recycled row may have shown
			// it in edit mode.
			viewHolder.deleteBtnLayout.setVisibility(View.GONE);
			
			viewHolder.categoryTitle.setText(object.getCategoryName());
		}
		
		return row;
	}
	
	/**
	 * Selected means both id and type match the stored pair, so a category with the same id but
	 * another type stays unselected. The else branch resets colour and weight because a recycled
	 * TextView may still carry the bold style.
	 */
	private void switchTitleLayout(StudentsCategoriesObject object, TextView name, TextView count){
		if(mCategoryId == object.getCategoryId() && mCategoryType == object.getCategoryType()){
			name.setTextColor(Color.parseColor("#000000"));
			name.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			count.setTextColor(Color.parseColor("#000000"));
			count.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		}else{
			name.setTextColor(Color.rgb(41, 41, 41));
			name.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			count.setTextColor(Color.rgb(41, 41, 41));
			count.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		}
	}
	
	private void switchArrowIcon(StudentsCategoriesObject object, View row){

		// The arrow views are looked up on each call rather than through the ViewHolder.
		ImageView arrow_icon = (ImageView) row.findViewById(R.id.lms_students_category_arrow);
		ImageView arrow_line = (ImageView) row.findViewById(R.id.lms_students_category_arrow_no_line);
        arrow_icon.setBackgroundResource(R.drawable.lms_btn_selector_common_navigation_list_arrow);
        // Non-focusable images keep focus on the row rather than on its child views.
        arrow_icon.setFocusable(false);
        arrow_icon.setFocusableInTouchMode(false);
        arrow_line.setFocusable(false);

		if(mCategoryId == object.getCategoryId() && mCategoryType == object.getCategoryType()){
			arrow_line.setSelected(false);
			arrow_icon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the arrow's space in the layout.
			arrow_icon.setVisibility(View.INVISIBLE);
		}	
	}
	
	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}
	
	public int getCategoryType() {
		return mCategoryType;
	}

	/**
	 * Like setCategoryId, this does not redraw; visible rows pick up the new selection only when
	 * rebound, for example after notifyDataSetChanged.
	 */
	public void setCategoryType(int mCategoryType) {
		this.mCategoryType = mCategoryType;
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public boolean isEditMode() {
		return isEditMode;
	}
	
	/**
	 * Rows switch between the edit and plain layouts only when they are rebound.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	
	/**
	 * getView attaches this listener to every delete button; if it was never set, null is
	 * attached.
	 */
	public void setListener(View.OnClickListener btnListener){
		this.btnListener = btnListener;
	}
	
	/**
	 * Caches the child views of one inflated row; one instance lives in each row's tag.
	 */
	public class ViewHolder{
		public FrameLayout categoryTitleLayout = null;
		public FrameLayout categoryLayout = null;
		
		public LinearLayout deleteBtnLayout = null;
		public LinearLayout categoryTxtLayout = null;
		public LinearLayout categoryEditTxtLayout = null;
		public ImageView deleteBtn = null;
		public TextView categoryName = null;
		public TextView categoryCount = null;
		public TextView categoryTitle = null;

		public TextView editCategoryName = null;
		public TextView editCategoryCount = null;
	}

}
