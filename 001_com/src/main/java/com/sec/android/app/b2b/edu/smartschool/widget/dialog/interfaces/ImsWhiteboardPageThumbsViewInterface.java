/*
 * Callbacks from a whiteboard page thumbnail view to select a page or request its deletion.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces;

public interface ImsWhiteboardPageThumbsViewInterface {

	public abstract void onSelectPage(int page);
	public abstract void onSelectDeletePage(int page);
	
}
