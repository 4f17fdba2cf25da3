/*
 * Holds whether a content item is open, its group and child positions and its content record;
 * reset() clears all four.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;

public class ContentOpenInfo {
	public boolean isOpened = false;
	public int groupPosition = 0;
	public int childPosition = 0;
	public ImsContentInfo contentInfo = null;
	
	public ContentOpenInfo(){}
	
	public void reset(){
		isOpened = false;
		groupPosition = 0;
		childPosition = 0;
		contentInfo = null;
	}
}
