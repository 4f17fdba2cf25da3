/*
 * A WebView subclass that adds no behaviour; its four constructors hand their arguments to the
 * matching WebView constructors, so it can be declared in layouts under this type.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CusomWebview extends WebView{

	
	public CusomWebview(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public CusomWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CusomWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusomWebview(Context context) {
		super(context);
	}
	
	
}
