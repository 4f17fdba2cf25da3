/*
 * Callbacks a whiteboard page navigation bar raises to close, select, reorder or delete pages,
 * each by integer index.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces;

public interface ImsWhiteboardPageNavigationBarInterface {

	public abstract void onCloseView(boolean isInteraction);
	public abstract void onSelectPage(int page);
	public abstract void onChangePage(int prev, int next);
	public abstract void onDeletePage(int page);
	
}
