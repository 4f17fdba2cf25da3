/*
 * Shows a tree of library categories as one flat, indented list and marks the selected category
 * and any drag target. setTreeData flattens the roots into mTreeData, which backs getCount and
 * getItem; getView binds one row at a time, picking the icon by category type and expansion,
 * indenting by layout id, styling the title and arrow against depthId, and applying drag and
 * no-drop state. The fields data and image are overwritten on every getView call and read by
 * setLinearLayout and switchArrowIcon, so those helpers only work inside a getView pass, and
 * getData returns whichever row was bound last.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.CommonTreeData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.MultiLevelListBaseData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.b2b.crm.crashlogger.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LibraryMultiLevelNavigationListAdapter extends BaseAdapter {
	private List<CommonTreeData> mTreeData;
	private Context mContext;
	private MultiLevelListBaseData data;
	/**
	 * Together with depthId this identifies the selected row: a row matches only when its id
	 * equals depthId ignoring case and its category type equals this value.
	 */
	private int categoryType = 0;
	private boolean isEditMode = false;
	private boolean isDefault = false;
	private String depthId;

	private static final int CATEGORIES_LOCAL_TIME = 6; 
	
	private View.OnDragListener dragListener;
	/**
	 * isEntered, enteredDepthId and enteredCategoryType describe the folder a drag is over;
	 * getView highlights that row through dragLayout.
	 */
	private boolean isEntered = false;
	private MultiLevelListBaseData enteredData;
	private String enteredDepthId;
	private int enteredCategoryType = 0;
	private ImageView image;
	/**
	 * isSameCategory, nMoveCategoryId and nMoveCategoryType are set together by setnMoveCategory
	 * and pick the row that shows the no-drop icon.
	 */
	private boolean isSameCategory = false;
	private ImageView image_move_nor;
	private int nMoveCategoryId = 0;
	private int nMoveCategoryType = 0; 
	
	public LibraryMultiLevelNavigationListAdapter(Context context){
		mContext = context;
		mTreeData = new ArrayList<CommonTreeData>();
	}
	
	public void registerOnDragListener(View.OnDragListener drag){
		this.dragListener = drag;
	}
	
	public void setTreeData(List<CommonTreeData> rootData){
		if(rootData != null){
			mTreeData = new ArrayList<CommonTreeData>();
			// Each root is handed the same new list, so getCount and getItem index rows from all
			// roots in one sequence.
			for(CommonTreeData root : rootData){
				root.getListData(mTreeData);
			}
			
			// collapsed
			for(CommonTreeData data : rootData ){
				if(!data.isLeaf())
					if(!data.isExpanded()){
						data.collapsTree();
					}
			}
		}
	}
	
	
	public List<CommonTreeData> getTreeData(){
		return mTreeData;
	}
	
	public void setdepthId(String id){
		depthId = id;
	}
	
	public void setCategoryType(int cateType){
		categoryType = cateType;
	}
	
	public void setnMoveCategory(boolean isMoving, int nMoveCateId, int nMoveCateType){
		isSameCategory = isMoving;
		nMoveCategoryId = nMoveCateId;
		nMoveCategoryType = nMoveCateType;
	}
	
	public MultiLevelListBaseData getData(){
		return data;
	}
	
	@Override
	public int getCount() {
		return mTreeData.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return mTreeData.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public void setIsEntered(boolean isEntered){
		this.isEntered = isEntered;
	}
	
	public void setEnteredData(String id, int type){
		this.enteredDepthId = id;
		this.enteredCategoryType = type;
	}
	
	/**
	 * Acts only once an entered id is set: the row matching both the entered id, ignoring case,
	 * and the entered type gets the tint and half opacity, and every other row goes back to
	 * transparent and fully opaque.
	 */
	public void dragLayout(MultiLevelListBaseData data, View view){

		enteredData = data;
		if(this.enteredDepthId != null){
			if(!enteredDepthId.equalsIgnoreCase(enteredData.getId()) || enteredCategoryType != enteredData.getCategoryType()){
				((RelativeLayout)view.findViewById(R.id.rootView)).setBackgroundColor(0x00000000);
				view.setAlpha(1.f);
			}else{
				((RelativeLayout)view.findViewById(R.id.rootView)).setBackgroundColor(Color.parseColor("#dfd2b6"));
				view.setAlpha(0.5f);
			}
		}
		
	}
	
	public void dragDropLayout(View view){
		((RelativeLayout)view.findViewById(R.id.rootView)).setBackgroundColor(0x00000000);
		view.setAlpha(1.f);
	}
	
	private void switchTitleLayout(final MultiLevelListBaseData data, final TextView title){
		if(depthId != null){
			// Rows other than the selected one, and all rows when no depthId is set, use normal
			// dark grey text; the selected row is bold black.
			if(depthId.equalsIgnoreCase(data.getId()) == false || categoryType != data.getCategoryType()){
				title.setTextColor(Color.rgb(41, 41, 41));
				title.setTypeface(Typeface.DEFAULT , Typeface.NORMAL);
			}else{
				title.setTextColor(Color.parseColor("#000000"));
				title.setTypeface(Typeface.DEFAULT , Typeface.BOLD);
			}
		}else{
			title.setTextColor(Color.rgb(41, 41, 41));
			title.setTypeface(Typeface.DEFAULT , Typeface.NORMAL);
		}
	}
	
	/**
	 * Reads the data field that getView sets for the current row. The arrow is shown only on the
	 * selected row and only when isDefault is false; otherwise it stays invisible and the line
	 * image carries the edit-mode selected state.
	 */
	private void switchArrowIcon(View view){
		ImageView arrow_icon = (ImageView)view.findViewById(R.id.common_arrow);
		ImageView arrow_line = (ImageView)view.findViewById(R.id.common_arrow_no_line);
		arrow_icon.setBackgroundResource(R.drawable.lms_btn_selector_common_navigation_list_arrow);
		arrow_icon.setFocusable(false);
		arrow_icon.setFocusableInTouchMode(false);
		arrow_line.setFocusable(false);
		
		if(isDefault){
			arrow_line.setBackgroundResource(R.drawable.lms_btn_selector_common_navigation_list_no_arrow_default);
		}else{
			arrow_line.setBackgroundDrawable(null);
		}
		
		if(depthId != null){
			if(depthId.equalsIgnoreCase(data.getId()) == false || categoryType != data.getCategoryType()){
				arrow_icon.setVisibility(View.INVISIBLE);
				arrow_line.setSelected(isEditMode);
			}else{
				if(isDefault){
					arrow_icon.setVisibility(View.INVISIBLE);
					arrow_line.setSelected(isEditMode);
				}else{
					arrow_line.setSelected(false);
					arrow_icon.setVisibility(View.VISIBLE);
					arrow_icon.setSelected(isEditMode);
				}
			}
		}else{
			arrow_icon.setVisibility(View.INVISIBLE);
			arrow_line.setSelected(isEditMode);
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row keeps the previous row's look, which is why icon, text style,
			// visibility and drag tint are set again below.
			view = LayoutInflater.from(mContext).inflate(R.layout.lms_expandable_common_navigation_list_row, null);
		}
		
		 try {
			data = (MultiLevelListBaseData)mTreeData.get(position).getData();
			view.setOnDragListener(dragListener);
			image = (ImageView)view.findViewById(R.id.common_icon);
			image.setFocusable(false);
			image.setFocusableInTouchMode(false);
			// The folder icon is the starting point; later branches replace it for time
			// categories, rows with children and categories with their own icon.
			image.setImageResource(R.drawable.file_type_folder_cabinet_s);			
			CommonTreeData row_data = mTreeData.get(position);
			if (categoryType == CATEGORIES_LOCAL_TIME) {
				image.setImageResource(R.drawable.file_type_time); 
			} else {
				if (row_data.getChildSize() > 0) {
					image.setVisibility(View.VISIBLE);
					if (row_data.isExpanded()) {
						image.setImageResource(R.drawable.file_type_folder_cabinet_s);
					} else {
						image.setImageResource(R.drawable.file_type_icon_add);
					}
				}
				// Types 3 and 4 look the icon up by category path, the rest by name against the
				// quizcategory string array; -1 means no special icon, so the earlier choice
				// stays.
				if(categoryType == 4 || categoryType == 3) {
				    int drawable = LibraryThumbnails.getInstance().getExceptClassFolderNavigationIcon(data.getCategoryPath());
	                if(drawable != -1) {
	                    image.setImageResource(drawable);
	                }
				} else {
		    	 	int drawable = LibraryThumbnails.getInstance().getServerContentsNavigationIcon(data.getName(), mContext.getResources().getStringArray(R.array.quizcategory));
				 	if(drawable != -1){
				 		image.setImageResource(drawable);
				 	}
				}
			}
			
			TextView title = (TextView)view.findViewById(R.id.common_content);
			View view_line = view.findViewById(R.id.common_line);
			view_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
	
			// Must follow the assignments of data and image above, since setLinearLayout reads
			// both fields.
			setLinearLayout(data.getLayoutId(), title);
	
			switchTitleLayout(data, title);
			switchArrowIcon(view);
			((FrameLayout)view.findViewById(R.id.rootView2)).setVisibility(row_data.isVisible() ? View.VISIBLE : View.GONE);
			
			((RelativeLayout) view.findViewById(R.id.rootView)).setEnabled(data.getIsClickable()); 
			
			if(this.isEntered){
				dragLayout(data, view);
			}else{
				dragDropLayout(view);
			}
		
			image_move_nor = (ImageView) view.findViewById(R.id.common_no_drop_icon);
			if(image_move_nor != null){
				// Integer.parseInt throws on a non-numeric id; the RuntimeException catch below
				// then logs, and the row is returned as bound so far.
				if(isSameCategory && data.getCategoryType() == nMoveCategoryType && Integer.parseInt(data.getId()) == nMoveCategoryId){
					image_move_nor.setVisibility(View.VISIBLE);
				}else{
					image_move_nor.setVisibility(View.GONE);
				}
			}
			
		} catch (RuntimeException re) {
			Log.e("------Runtime exception in");
		} catch (Exception e) {
		}	
		return view;
	}
	
	private boolean isExpanded(String Name) {
		
		boolean checkname = true;
		
		if(Name.equalsIgnoreCase("Back up")) {
			checkname = false;
		} else if(Name.equalsIgnoreCase("Download")) {
			checkname = false;
		} else if(Name.equalsIgnoreCase("New lesson")) {
			checkname = false;
		}
		return checkname;
	}
	
	/**
	 * Indents the icon by depth: layout ids 0 and 1 both get 22 dp and higher ids add 10 dp each,
	 * so id 3 gives 22 + 30 = 52 dp. The margin starts from the title's params but is applied to
	 * the icon, and the title text comes from the data field.
	 */
	private void setLinearLayout(int layoutId, TextView title){
		
		int typeMargin = 22;
		if(layoutId != 0 && layoutId != 1){
			typeMargin += layoutId * 10;
		}
		title.setText(data.getName());
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(title.getLayoutParams());
		margin.setMargins(DisplayUtil.ToPixel.dp(typeMargin), 0, 0, 0);
		image.setLayoutParams(new LinearLayout.LayoutParams(margin));
	}

	
	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	
	/**
	 * isDefault sets the line image's default background in switchArrowIcon and keeps the arrow
	 * hidden even on the selected row.
	 */
	public void setArrowIcon(boolean isDefault){
		this.isDefault = isDefault;
	}
}
