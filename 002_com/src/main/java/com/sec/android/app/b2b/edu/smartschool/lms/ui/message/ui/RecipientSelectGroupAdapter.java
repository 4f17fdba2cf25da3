/*
 * Lists course groups with a check box per row and section headers taken from group names, acting
 * as a SectionIndexer for fast scrolling. sectionGenerator builds a map from each name's prefix
 * (the text before the first '-', or else the first character) to the lowest row with that prefix,
 * plus a sorted array of the prefixes. getView uses getSectionForPosition and
 * getPositionForSection to show a header only on the first row of each section. Checked rows are
 * kept as positions in a static list that each constructor resets, so all instances share it; a
 * list must be supplied through setData or the three-argument constructor before rows are drawn.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.RecipientSelectGroupItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unused")
public class RecipientSelectGroupAdapter extends BaseAdapter implements SectionIndexer {
	protected LayoutInflater mInflater;
	//选定的选项的列表  
    private static ArrayList<Integer> mCheckedList; 
    
    /**
     * Section key to the smallest row index whose group name yields that key.
     */
    private HashMap<String, Integer> mIndexer;
	private String [] mSections;
	private Context mContext;
	private List<RecipientSelectGroupItem> mLists;
	
	/**
	 * Leaves mLists and the sections unset, so setData must be called before the adapter is used.
	 */
	public RecipientSelectGroupAdapter(Context context, int textViewResourceId)
	{
		mInflater = LayoutInflater.from(context);
		mContext = context;
		   //初始化选中List
	    mCheckedList = new ArrayList<Integer>();
	}
	
	public RecipientSelectGroupAdapter(Context context, int textViewResourceId, List<RecipientSelectGroupItem> list)
	{
		mInflater = LayoutInflater.from(context);
		mContext = context;
		   //初始化选中List
	    mCheckedList = new ArrayList<Integer>();
	    
	    // Any exception while building sections, such as one from a null list, is caught and
	    // ignored.
	    try {
	    	sectionGenerator(list);
		} catch (Exception ex) {			
		}
	}
	
	// a ViewHolder object keeps references to children views to avoid unneccessary calls
	// to findViewById() on each row
	class ViewHolder {
	    public LinearLayout vh_section_layout = null;
	    public TextView vh_section = null;
	    public ImageView vh_photo = null;
	    public TextView vh_name = null;
	    public CheckBox vh_checkBox = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecipientSelectGroupAdapter.ViewHolder viewHolder = null;
		
		if (convertView == null) {	
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_recipient_select_item, null);
			
			viewHolder = new ViewHolder();
						
			viewHolder.vh_section_layout = (LinearLayout) convertView.findViewById(R.id.section_layout);
			viewHolder.vh_section = (TextView) convertView.findViewById(R.id.section);			
			viewHolder.vh_photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.vh_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.vh_checkBox = (CheckBox) convertView.findViewById(R.id.student_check_box);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

    	viewHolder.vh_name.setText(mLists.get(position).getGroupName());    	    	
    	// The box state comes from the checked positions, so checks follow row positions, not
    	// groups.
    	viewHolder.vh_checkBox.setChecked(mCheckedList.contains(position));
    	
    	int section = getSectionForPosition(position);  
    	// Example: for rows "Art-1", "Art-2", "Bio" the keys are "Art" and "B"; the Art header
    	// shows on row 0, row 1 maps back to row 0 and hides it, and the B header shows on row 2.
    	if (mSections.length > 0 && getPositionForSection(section) == position) {  
    	    String title = mSections[section];
    	    viewHolder.vh_section.setText(title);
    	    viewHolder.vh_section_layout.setVisibility(View.VISIBLE);
    	}
    	else {
    	    viewHolder.vh_section_layout.setVisibility(View.GONE);
    	}
		
		return convertView;
	}	
	
	public void setData(List<RecipientSelectGroupItem> lists){
		sectionGenerator(lists);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Sections are rebuilt from the current mLists each time, so changes made to that list in
		// place are indexed again.
		sectionGenerator(mLists);
	}

	private void sectionGenerator(List<RecipientSelectGroupItem> list)
	{		
		this.mLists = list;
	
		// if indexer is null
		if (mIndexer == null) 
			mIndexer = new HashMap<String, Integer>();	
		
		mIndexer.clear();
			
		int size = mLists.size();
		RecipientSelectGroupItem element;
		String groupName;
				
		// Walking from the last row down lets earlier rows overwrite later ones, leaving each key
		// mapped to its first row.
		for (int i=size-1; i>=0; i--) {
			element = mLists.get(i);
			groupName = element.getGroupName();
			// A null or "Undefined" name is indexed by the not-assigned string instead, under that
			// string's first character.
			if(groupName == null || "Undefined".equals(groupName))
			{
				groupName = mContext.getResources().getText(R.string.students_general_info_not_assigned).toString();
			}
			// Example: "3-A" is keyed "3" and "Math" is keyed "M"; a name starting with '-' is
			// keyed by the empty string.
			if(groupName.indexOf('-')>-1){
				mIndexer.put(groupName.substring(0, groupName.indexOf('-')), i);
			}
			else{
				mIndexer.put(groupName.substring(0, 1), i);
			}
		}
		
		Set<String> keys = mIndexer.keySet(); 
		Iterator<String> it = keys.iterator();
		ArrayList<String> keyList = new ArrayList<String>();
		String key;
		
		while (it.hasNext()) {
	    	key = it.next();
	    	keyList.add(key);		    	  
		}
		
		// Keys sort in String natural order, so uppercase letters come before lowercase ones.
		Collections.sort(keyList);
	    mSections = new String[keyList.size()];
	    keyList.toArray(mSections);
	}

	@Override
	public int getPositionForSection(int section) {
	    String letter = mSections[section];
	    // section must be a valid index into mSections, and the map value is unboxed to int.
	    return mIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mLists.size()) {
			return -1;
		}

		// Scans sections from the last one down and returns the first whose start row is at or
		// before position; a position outside the list gets -1.
		for (int i = mSections.length - 1; i >= 0; i--) {
			int idx = mIndexer.get(mSections[i]);   
        	if (idx <= position)
        		return i;
		}

		return 0;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}
	
	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the group's course id.
		return mLists.get(position).getCourseId();
	}

	public int getCheckedCount() {
		return mCheckedList.size();
	}
	
	public Integer[] getCheckedList() {
		return mCheckedList.toArray(new Integer[0]);
	}
	
	/**
	 * Adds the position if absent or removes it if present, and returns the new checked state.
	 */
	public boolean toggleCheckBox(int postion) {
		boolean checked = mCheckedList.contains(postion);
		if (checked)
			mCheckedList.remove(mCheckedList.indexOf((Integer)postion));
		else
			mCheckedList.add((Integer)postion);

		return (checked == true) ? false : true; 
	}
	
	/**
	 * Adding only when absent keeps each position at most once in the list.
	 */
	public void setChecked(int postion) {
		if (!mCheckedList.contains(postion))
			mCheckedList.add((Integer) postion);		
	}
	
	public void clearCheckedList() {
		mCheckedList.clear();
	}
}
