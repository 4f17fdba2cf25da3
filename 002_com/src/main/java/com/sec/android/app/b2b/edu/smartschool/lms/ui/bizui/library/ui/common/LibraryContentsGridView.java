/*
 * Grid of library items that acts as a drop target for moving contents into folders. While a drag
 * moves over it, the grid scrolls near its edges and tints the folder cell under the finger when
 * the callback's isCanDrag allows it. On a drop over a folder it reports the folder id to the
 * callback, adding the path for category types 3 and 4. setContentsListAdapter must be called
 * first: each step checks the adapter for null and then uses the callback without a check, so both
 * are supplied together.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;

public class LibraryContentsGridView extends GridView{
	private Context mContext;
    private float density;
    private LibraryContentsGridAdapter mContentsGridAdapter;
    private LibraryInterfaceManager.IContentsDragListener mCallbackListener = null;
    /**
     * categoryId and categoryPath hold the folder last hovered or dropped on; categoryType, set by
     * setCategoryType, picks which callback method a drop uses.
     */
    private int categoryId, categoryType;
    /**
     * Content height in pixels from the caller; autoScrollCheck compares the drag's y plus a
     * margin against it to decide when to scroll down.
     */
    private int mHeight = 0;
    private String categoryPath;
    
    public LibraryContentsGridView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        density = mContext.getResources().getDisplayMetrics().density;
    }
    
    public void setContentsListAdapter(LibraryContentsGridAdapter listAdapter,LibraryInterfaceManager.IContentsDragListener callBack,int contentHeight){
        mContentsGridAdapter = listAdapter;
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
            // Highlights and alpha flags are cleared before this check, so cleanup happens whether
            // or not the drag ended in an accepted drop.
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
        if(mContentsGridAdapter!=null){
            for(int i=0;i<mContentsGridAdapter.getData().size();i++){
                mContentsGridAdapter.getData().get(i).setHasAlpahValue(alphaValue);
            }
            mContentsGridAdapter.notifyDataSetChanged();
        }
    }
    
    private void sendMoveCategoryId(DragEvent event){
        int findPosition = findViewPosition(event);
        if(findPosition!=-1 && mContentsGridAdapter!=null){
            // The target's alpha flag is reset before the folder check, so it is cleared even when
            // the drop lands on a non-folder item.
            mContentsGridAdapter.getData().get(findPosition).setHasAlpahValue(false);
            if(mContentsGridAdapter.getData().get(findPosition).getIsFolder()){
                categoryId = mContentsGridAdapter.getData().get(findPosition).getId();
                categoryPath = mContentsGridAdapter.getData().get(findPosition).getCategoryPath();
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
     * Returns the adapter position of the visible child whose bounds contain the drag point, or -1
     * if none does. Child bounds and the event's x and y are both in this view's coordinates, and
     * index i is offset by getFirstVisiblePosition: with 10 first visible, child i = 2 maps to
     * position 12. The loop does not stop at a match, so the last containing child wins.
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
        
        if(findPosition!=-1 && mContentsGridAdapter!=null){
            // Every cell is cleared first so that only the folder currently under the finger stays
            // tinted.
            setBackgroundTransparent();
            if(mContentsGridAdapter.getData().get(findPosition).getIsFolder()){
                // Turns the adapter position back into a child index, since getChildAt counts only
                // views on screen.
                int startPosition = findPosition - getFirstVisiblePosition();
                View childView = getChildAt(startPosition);
                
                if(childView!=null){
                    Rect childRect = new Rect(childView.getLeft(),childView.getTop(),childView.getRight(),childView.getBottom());
                    if(childRect.contains((int)event.getX(),(int)event.getY())){
                        categoryPath = mContentsGridAdapter.getData().get(findPosition).getCategoryPath();
                        if(mCallbackListener.isCanDrag(findPosition, categoryPath))
                            childView.setBackgroundColor(Color.parseColor("#dfd2b6"));
                    }
                }
            }
        }
    }
    
    private void setBackgroundTransparent(){
        if(mContentsGridAdapter!=null){
            for(int i=0;i<mContentsGridAdapter.getData().size();i++){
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
        int topWeight = 80;
        // density is cast to int before multiplying, so 2.0 gives 400 px and 1.5 gives 200 px;
        // with mHeight 1200 at density 2.0, scrolling down starts once the drag y passes 800.
        int downWeight = (int)density * 100 * 2;
        int eventTempY = (int)event.getY();
        
        if (eventTempY < topWeight ) {
            // smoothScrollByOffset takes a count of positions; when the visible rect starts at 0
            // this moves back two items, and the call below moves forward two.
            this.smoothScrollByOffset(top -2);
        }
        
        if (eventTempY + downWeight  > mHeight) {
            this.smoothScrollByOffset(top +2);
        }
    }
}
