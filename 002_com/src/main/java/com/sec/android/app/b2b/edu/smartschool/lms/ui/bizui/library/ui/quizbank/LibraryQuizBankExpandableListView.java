/*
 * Extends ExpandableListView to react to drag-and-drop over quiz bank items.
 * setQuizBankEListAdapter supplies the adapter and drop listener together, and setCategoryType
 * decides whether drag events are handled at all. When a drag ends, every child item's alpha flag
 * is cleared and the adapter refreshed. Helpers map a drop point to a visible row position, report
 * a folder group's ID to the listener, and scroll near the list edges.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;

import java.util.ArrayList;

public class LibraryQuizBankExpandableListView extends ExpandableListView{

	private LibraryQuizBankListAdapter mQuizBankEListAdapter;
	private LibraryInterfaceManager.IContentsDragListener mCallbackListener = null;
	
	private int categoryId;
	private int categoryType;

	public LibraryQuizBankExpandableListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void setQuizBankEListAdapter(LibraryQuizBankListAdapter eListAdapter,LibraryInterfaceManager.IContentsDragListener callBack){
		mQuizBankEListAdapter = eListAdapter;
		mCallbackListener = callBack;
	}
	public void setCategoryType(int categoryType){
		this.categoryType = categoryType;
	}
	
	
	@Override
	public boolean onDragEvent(DragEvent event) {
		// Drag events are ignored entirely for these category types
		if(categoryType == 3 ||categoryType == 4 || categoryType == 5)
			return false;
		// Every other action returns true, which keeps this view receiving later events of the
		// same drag.
		switch(event.getAction()){
		case DragEvent.ACTION_DRAG_ENDED:
			setAllAlpha(false);
			// The alpha reset above happens whether or not the drop succeeded.
			if(!event.getResult()){
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Walks every child list held by the adapter; without an adapter it does nothing.
	 */
	private void setAllAlpha(boolean alphaValue){
		if(mQuizBankEListAdapter != null){
			ArrayList<ArrayList<QuizBankFolderListData>> childDataList = mQuizBankEListAdapter.getChildData();
			for(ArrayList<QuizBankFolderListData> childs : childDataList){
				for(QuizBankFolderListData child : childs){
					child.setHasAlpahValue(alphaValue);
				}
			}
			mQuizBankEListAdapter.notifyDataSetChanged();
		}
	}
	
	private void sendMoveCategoryId(DragEvent event){
		int position = findView(event);
		Log.w("LibraryQuizBankExpandableListView", "droped position = "+position);
		// The position from findView is used directly as a group index, and only groups marked as
		// folders are reported to the listener.
		if(mQuizBankEListAdapter != null && mQuizBankEListAdapter.getGroupData().get(position).getIsFolder()){
			categoryId = mQuizBankEListAdapter.getGroupData().get(position).getID();
			mCallbackListener.dropContentsMessage(categoryId);
		}
	}
	/**
	 * Child bounds are in this list's coordinates, like the event point; the last matching child
	 * wins and 0 is returned on no hit. Example: first visible position 10 and a hit on child 2
	 * gives 12.
	 */
	private int findView(DragEvent event){
		int position = 0;
		for(int i = 0; i < this.getChildCount(); i++) 
        { 
                View v = this.getChildAt(i); 
                if(v != null){
                        Rect r = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()); 
                        if(r.contains((int)event.getX(), (int)event.getY())) 
                        { 
                                position = this.getFirstVisiblePosition() + i; 
                        } 
                }

        }
		return position;
	}
	/**
	 * dragPos adds 64 to the event's Y; a point within 170 of the top scrolls by top-50, within
	 * 170 of the bottom by top+50, and a list shorter than 340 can trigger both. Example: Y 50
	 * gives 114, below 170.
	 */
	private void autoScrollCheck(DragEvent event){
		Rect bounds = new Rect();
		this.getLocalVisibleRect(bounds);
		final int firstPos = bounds.top;
		final int listHeight = this.getBottom() - this.getTop();
		final int delayLimit = 170;
		int dragPos = (int)event.getY()+64;
		if(dragPos < delayLimit) {
			smoothScrollBy(firstPos - 50, 0);
        }
        if(listHeight - dragPos < delayLimit) {
        	smoothScrollBy(firstPos + 50, 0);
        }
	}

}
