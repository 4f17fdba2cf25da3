/*
 * Fills a footer slot with no data or events of its own; all three base view hooks are empty, so
 * only its layout and visibility matter.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.util.AttributeSet;

public class SubGroupFooterView extends SubGroupView{

	public SubGroupFooterView(Context context) {
		super(context);
	}

	public SubGroupFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SubGroupFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void findLayout() {
		//Do Nothing
	}

	@Override
	protected void setData() {
		//Do Nothing
	}

	@Override
	protected void setEventHandler() {
		//Do Nothing
	}
	
}
