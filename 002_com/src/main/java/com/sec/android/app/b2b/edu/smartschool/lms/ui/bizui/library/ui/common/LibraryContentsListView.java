/*
 * List of library items that acts as a drop target for moving contents into folders, the list-row
 * counterpart of the grid view. During a drag it scrolls near its top and bottom edges and tints
 * the folder row under the finger when the callback's isCanDrag allows it. On a drop over a folder
 * it reports the folder id to the callback, adding the path for category types 3 and 4. The
 * adapter and callback arrive together through setContentsListAdapter; the drag handlers check
 * only the adapter before calling the callback.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;

public class LibraryContentsListView extends ListView {
    private Context mContext;
    private float density;
    private LibraryContentsListAdapter mContentsListAdapter;
    private LibraryInterfaceManager.IContentsDragListener mCallbackListener = null;
    /**
     * categoryId and categoryPath keep the folder last hovered or dropped on; categoryType decides
     * whether a drop is reported by id alone or by id and path.
     */
    private int categoryId, categoryType;
    /**
     * Height in pixels passed in by the caller and used only by autoScrollCheck as the lower
     * scroll boundary.
     */
    private int mHeight = 0;
    private String categoryPath;
    
    public LibraryContentsListView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        density = mContext.getResources().getDisplayMetrics().density;
    }
    
    public void setContentsListAdapter(LibraryContentsListAdapter listAdapter,LibraryInterfaceManager.IContentsDragListener callBack,int contentHeight){
        mContentsListAdapter = listAdapter;
        mCallbackListener = callBack;
        mHeight = contentHeight;
    }
    
    public void setCategoryType(int categoryType){
        this.categoryType = categoryType;
    }
    
    @Override
    public boolean onDragEvent(DragEvent event) {
        switch(event.getAction()){
        case DragEvent.ACTION_DRAG_LOCATION:
            autoScrollCheck(event);
            findView(event);
            break;
        case DragEvent.ACTION_DROP:
            sendMoveCategoryId(event);
            break;
        case DragEvent.ACTION_DRAG_ENDED:
            setBackgroundTransparent();
            setAllAlpha(false);
            if(!event.getResult())//finger up on other position, not drop on some view
                return false;
            break;
        case DragEvent.ACTION_DRAG_EXITED:
            setBackgroundTransparent();
            break;
        }
        return true;
    }
    
    private void setAllAlpha(boolean alphaValue){
        if(mContentsListAdapter!=null){
            for(int i=0;i<mContentsListAdapter.getData().size();i++){
                mContentsListAdapter.getData().get(i).setHasAlpahValue(alphaValue);
            }
            mContentsListAdapter.notifyDataSetChanged();
        }
    }
    
    private void sendMoveCategoryId(DragEvent event){
        int findPosition = findViewPosition(event);
        if(findPosition!=-1 && mContentsListAdapter!=null){
            // The alpha flag of the row under the drop is cleared whether or not that row is a
            // folder.
            mContentsListAdapter.getData().get(findPosition).setHasAlpahValue(false);
            if(mContentsListAdapter.getData().get(findPosition).getIsFolder()){
                categoryId = mContentsListAdapter.getData().get(findPosition).getId();
                categoryPath = mContentsListAdapter.getData().get(findPosition).getCategoryPath();
                // local category types (3, 4) are addressed by path as well
                if(categoryType!= 3 && categoryType!=4){
                    mCallbackListener.dropContentsMessage(categoryId);
                }else{
                    mCallbackListener.dropLocalContentsMessage(categoryId, categoryPath);
                }
            }
        }
    }
    
    /**
     * Maps the drag point to an adapter position, or -1 when no visible row contains it. Row
     * bounds and event coordinates share this view's space; the child index is shifted by
     * getFirstVisiblePosition, so child 3 with 20 first visible gives position 23. Without a
     * break, a later matching child overrides an earlier one.
     */
    private int findViewPosition(DragEvent event){
        int findPosition = -1;
        
        for(int i=0;i<this.getChildCount();i++){
            View childView = getChildAt(i);
            if(childView!=null){
                Rect childRect = new Rect(childView.getLeft(),childView.getTop(),childView.getRight(),childView.getBottom());
                if(childRect.contains((int)event.getX(),(int)event.getY())){
                    findPosition = i + getFirstVisiblePosition();
                }
            }
        }
        return findPosition;
    }
    
    private void findView(DragEvent event){
        int findPosition = findViewPosition(event);
        
        if(findPosition!=-1 && mContentsListAdapter!=null){
            // Clearing all rows first keeps at most one folder row tinted as the finger moves.
            setBackgroundTransparent();
            if(mContentsListAdapter.getData().get(findPosition).getIsFolder()){
                // Back from adapter position to child index, because getChildAt only covers
                // attached rows.
                int startPosition = findPosition - getFirstVisiblePosition();
                View childView = getChildAt(startPosition);
                
                if(childView!=null){
                    Rect childRect = new Rect(childView.getLeft(),childView.getTop(),childView.getRight(),childView.getBottom());
                    if(childRect.contains((int)event.getX(),(int)event.getY())){
                        categoryPath = mContentsListAdapter.getData().get(findPosition).getCategoryPath();
                        if(mCallbackListener.isCanDrag(findPosition, categoryPath))
                            childView.setBackgroundColor(Color.parseColor("#dfd2b6"));
                    }
                }
            }
        }
    }
    
    private void setBackgroundTransparent(){
        if(mContentsListAdapter!=null){
            // The loop runs to the data size, and getChildAt returns null past the last attached
            // row, which the null check skips.
            for(int i=0;i<mContentsListAdapter.getData().size();i++){
                View childView = getChildAt(i);
                if(childView!=null)
                    childView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    
    private void autoScrollCheck(DragEvent event) {
        Rect scrollBounds = new Rect();
        this.getLocalVisibleRect(scrollBounds);
        int top = scrollBounds.top;
        // The top band here is 180 px, against 80 in the grid view; the lower band is 200 px times
        // the integer part of density, so at density 3.0 and mHeight 1500 scrolling down starts
        // past y 900.
        int topWeight = 180;
        int downWeight = (int)density * 100 * 2;
        int eventTempY = (int)event.getY();
        
        if (eventTempY < topWeight ) {
            // The argument counts positions: with the visible rect starting at 0 this scrolls back
            // two rows, and the call below scrolls forward two.
            this.smoothScrollByOffset(top -2);
        }
        
        if (eventTempY + downWeight  > mHeight) {
            this.smoothScrollByOffset(top +2);
        }
    }
}
