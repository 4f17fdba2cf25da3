/*
 * Adapts a list of recipient names for a search result list, coloring the part of each name that
 * matches the current search text. The list comes from the four-argument constructor or from
 * setData, and getCount, getItem and getView all read that list, so one of the two must supply it
 * before the adapter is shown. setSearchName gives the text that getView looks for in each name.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.List;

public class RecipientSearchResultAdapter extends ArrayAdapter<String> {
    /**
     * Held apart from the ArrayAdapter's own storage; the overrides below read only this field.
     */
    private List<String> mObjects = null;
    private Context mContext = null;
    private String mSearchName;
    public RecipientSearchResultAdapter(Context context, int resource, int textViewResourceId){
        super(context, resource, textViewResourceId);
        mContext = context;
    }

    public RecipientSearchResultAdapter(Context context, int resource, int textViewResourceId, List<String> objects){
        super(context, resource, textViewResourceId, objects);
        mObjects = objects;
        mContext = context;
    }

    public void setData(List<String> objects){
    	mObjects = objects;
    }
    
    /**
     * Empties the very list object last handed in, so the caller's list is emptied too.
     */
    public void setClearData(){
    	mObjects.clear();
    }

    public void setSearchName(String SearchName){
    	mSearchName = SearchName;
    }    
    
    @Override
    public int getCount(){
        return mObjects.size();
    }

    @Override
    public String getItem(int position){
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position){
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	super.getDropDownView(position, convertView, parent);
        // A new row view is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_recipients_search_item, null);
        
        
        TextView v = (TextView) view.findViewById(R.id.message_recipients_name_text);
		SpannableStringBuilder sp = new SpannableStringBuilder(mObjects.get(position));	
		int HighlightStartPos;	
		int HighlightEndPos; 
		
		// mSearchName must be set before rows are drawn. If it does not occur in the name, nothing
		// is highlighted. Example: "Anna Lee" with "Lee" colors positions 5 to 8.
		if ( mObjects.get(position).indexOf(mSearchName) < 0 )
			 HighlightStartPos = 0;
		else
			 HighlightStartPos = mObjects.get(position).indexOf(mSearchName);	

		// Only the first occurrence is colored; a name with the search text twice gets one span.
		HighlightEndPos  = HighlightStartPos+mSearchName.length();	
		if ( mObjects.get(position).indexOf(mSearchName) >= 0 )
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#166bd4")), HighlightStartPos, HighlightEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// append keeps the span, so the colored part shows in the row text.
		v.append(sp);		
        
        return view;
    }
    
}
