package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

import android.view.View;

/**
 * Both callbacks do nothing. onLongClick returns false, so long clicks are not consumed and the
 * view's default handling continues.
 */
public class SpenControlHandler  implements View.OnClickListener, View.OnLongClickListener{


	
	/**
	 * Called when a view has been clicked.
	 * 
	 * @param arg0 The view that was clicked.
	 */
	@Override
	public void onClick(View arg0) {
		
	}

	/**
	 * Called when a view has been clicked and held.
	 * 
	 * @param arg0 The view that was clicked and held.
	 * 
	 * @return true if the callback consumed the long click, false otherwise.
	 */
	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

}
