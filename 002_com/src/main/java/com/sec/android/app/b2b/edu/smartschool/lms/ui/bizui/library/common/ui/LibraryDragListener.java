/*
 * Handles drag events over a ListView of category tree rows. On each location event it finds the
 * row under the pointer and records that row's id, type and path. It then expands the row's tree,
 * scrolls the list near its edges, and tells the adapter to highlight the row and whether it is
 * the source category. On drop it hands the last recorded target to the callback unless it is the
 * drag's own category. Exit and end events clear the highlight. setAdpater and setHeight must be
 * called before dragging.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.CommonMultiLevelListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.CommonTreeData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.DragSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryMultiLevelNavigationListAdapter;

/**
 * 
 * @desc 드래그 앤 드롭 기능을 담당하는 클래스
 * 
 */
public class LibraryDragListener implements View.OnDragListener {

	private Context mContext;
	private LibraryMultiLevelNavigationListAdapter mAdapter = null;
	private LibraryInterfaceManager.IContentsDragListener callBack = null;
	private CommonTreeData treeData = null;
	/**
	 * List height used for the bottom auto-scroll zone.
	 */
	private int mHeight = 0;
	
	/**
	 * The last row found under the pointer; these fields persist between events, so a drop uses
	 * whatever the latest location event recorded.
	 */
	private int movedCategoryId = 0;
	private int movedCategoryType = 0;
	private String movedTargetPath = null;
	
	public LibraryDragListener(Context context, LibraryInterfaceManager.IContentsDragListener callback) {
		mContext = context;
		this.callBack = callback;
	}
	
	public void setAdpater(LibraryMultiLevelNavigationListAdapter adapter){
		this.mAdapter = adapter;
	}
	
	public void setHeight(int height){
		this.mHeight = height;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnDragListener#onDrag(android.view.View,
	 * android.view.DragEvent)
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		// The view is cast to ListView, so the listener must be attached to a list.
		if (v == null || v.getParent() == null) return false;
		
		ListView listView = (ListView) v;
		boolean consumed = true;
		// The DragSendData given as local state when the drag began, carrying the source category
		// id, type and view.
		DragSendData dragSendData = (DragSendData) event.getLocalState();
		
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_LOCATION:
			// GetCategory ID from gesture point and expand its tree
			getTreeData(event,listView);
			
			
			// List scroll
			autoScrollCheck(event,listView);
			
			if(treeData != null)
			{
				treeData.expandTree();
				
				mAdapter.setIsEntered(true);
				mAdapter.setEnteredData(String.valueOf(movedCategoryId),movedCategoryType);
				
				if(dragSendData != null)
				{
					// Equal id and type mean the pointer is over the category the drag started
					// from.
					if(movedCategoryId == dragSendData.getCategoryId() && movedCategoryType == dragSendData.getCategoryType())
					{
						mAdapter.setnMoveCategory(true,movedCategoryId,movedCategoryType);
					}
					else
					{
						mAdapter.setnMoveCategory(false,movedCategoryId,movedCategoryType);
					}
				}
				
				mAdapter.notifyDataSetChanged();
			}
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			v.setAlpha(1.0f);

			mAdapter.setIsEntered(false);
			mAdapter.notifyDataSetChanged();
			break;
		case DragEvent.ACTION_DROP:
			if(dragSendData != null)
			{
				// Dropping onto the source category shows a toast and returns false, so the
				// callback is skipped.
				if(movedCategoryId == dragSendData.getCategoryId() && movedCategoryType == dragSendData.getCategoryType())
				{
					ErrorDialog.showGeneralToast(R.string.contents_move_nor_drag_drop);
					return false;
				}
			}
			
			callBack.dropSendMessage(movedCategoryType, movedCategoryId, movedTargetPath);
			
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			// Puts the dragged source view and the list back to full opacity.
			View view = dragSendData.getView();
			view.setAlpha(1.0f);
			
			v.setAlpha(1.0f);
			
			
			mAdapter.setIsEntered(false);				
			mAdapter.setnMoveCategory(false,movedCategoryId,movedCategoryType);
			mAdapter.notifyDataSetChanged();
			
			// An unsuccessful drop makes this return false.
			if (!event.getResult()) {
				consumed = false;
				break;
			}
			
			break;
		default:
			break;
		}

		// true for consume false for not
		return consumed;
	}	
	
	private void getTreeData(DragEvent event, ListView list)
	{
		int position = findViewPosition(event, list);
		
		if (position != -1){
			// Position is an adapter index into the adapter's tree list.
			treeData = mAdapter.getTreeData().get(position);
				
			// The row id string is parsed as an int to compare with the DragSendData id.
			movedCategoryId = Integer.parseInt(((CommonMultiLevelListData) treeData.getData()).getId());
			movedCategoryType = ((CommonMultiLevelListData) treeData.getData()).getCategoryType();
			movedTargetPath = ((CommonMultiLevelListData) treeData.getData()).getCategoryPath();
		}
	}
	
	private int findViewPosition(DragEvent event, ListView list)
	{
		int position = -1;
		
		// Only visible children are checked; the index is offset by the first visible position,
		// e.g. first visible 10 and child 2 give 12.
		for (int i = 0; i<list.getChildCount(); i++){
			View view = list.getChildAt(i);
			if (view != null){
				Rect rect = new Rect(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());
				if (rect.contains((int)event.getX(), (int)event.getY())){
					position = list.getFirstVisiblePosition() + i;
				}
			}
		}
		
		return position;
	}
	
	private void autoScrollCheck(DragEvent event, ListView list)
	{
		Rect rect = new Rect();
		list.getLocalVisibleRect(rect);
		int listUpFlat = rect.top;
		
		int autoUpScrollSize = 80;
		int autoDownScrollSize = 100;
		// With the 75 offset, the up zone is raw y below 5; the down zone with mHeight 600 is raw
		// y above 425, since eventY must exceed 500.
		int eventY = (int) event.getY() + 75;
		
		if (eventY < autoUpScrollSize){
			// smoothScrollBy counts pixels. With the list fully visible rect.top is 0,
			// so this moves 50 pixels up and the call below 50 pixels down.
			list.smoothScrollBy(listUpFlat - 50, 0);
		}
		
		if (eventY > mHeight - autoDownScrollSize){
			list.smoothScrollBy(listUpFlat + 50, 0);
		}
	}
}
