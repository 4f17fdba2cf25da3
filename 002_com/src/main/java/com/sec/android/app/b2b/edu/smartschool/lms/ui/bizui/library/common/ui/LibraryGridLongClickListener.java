/*
 * Starts a drag when a content grid item is long-pressed. Guards come first, and a long press
 * outside select mode switches to select mode instead of dragging. It then picks one shadow: the
 * multi layout when the callback reports a multi drag and leaves that layout shown, the folder
 * frame for a folder, or the single layout for a file. Each path dims the chosen items, refreshes
 * the grid adapter, and builds a DragSendData with the current category and the pressed view. It
 * starts the drag with that object as local state for the drop listener. setWidget must be called
 * first.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.DragSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;

import java.util.ArrayList;

/**
 * 
 * @desc 출력되는 콘텐츠 그리드에 마우스 롱 클릭시 실행되는 클래스
 * 
 */
public class LibraryGridLongClickListener implements AdapterView.OnItemLongClickListener {

	
	private LibraryInterfaceManager.IContentsLongClickListener callBack = null;
	/**
	 * Holds the same list object the caller passes, so dimming flags set here change the caller's
	 * items.
	 */
	private ArrayList<ContentsFolderListData> arrContentsListData = null;
	private FrameLayout dragLayout;
	private FrameLayout dragSingleLayout;
	private FrameLayout dragGridFolderFrame;
	// drag foler area ui control -------------
	private ImageView dragCabinetImage;
	private ImageView dragFolderbackgroundImage;
	private ImageView dragFolderIcon;
	private TextView dragFolderNameTextView;
	private TextView dragFolderFilecountTextView;
	// --------------------------------------

	private FrameLayout dragMultipleLayout;
	private ImageView dragImageView;
	private TextView dragCountTextView;
	private LibraryContentsGridAdapter mGridAdapter = null;
	private Context mContext = null;

	private boolean isServerFiles =  false;
	private String localFilePath = null;

	/**
	 * A null list leaves the field null, and every long press then returns early.
	 */
	public LibraryGridLongClickListener(LibraryInterfaceManager.IContentsLongClickListener callback, ArrayList<ContentsFolderListData> arrContentsListData) 
	{
		this.callBack  		 = callback;
		if(arrContentsListData != null)
		{
			this.arrContentsListData = new ArrayList<ContentsFolderListData>();
			this.arrContentsListData = arrContentsListData;
		}
	}

	public void setContentsAdapter(LibraryContentsGridAdapter mAdapter)
	{
		this.mGridAdapter = mAdapter;
	}

	/**
	 * The views stored here are used as drag shadows and filled in by onItemLongClick, so this
	 * must run before any long press.
	 */
	public void setWidget(Context context,FrameLayout dragLayout,FrameLayout dragSingleLayout,ImageView dragImageView,
			FrameLayout dragMultipleLayout,TextView dragCountTextView,
			FrameLayout dragGridFolderFrame,
			ImageView dragCabinetImage,
			ImageView dagbackground_image,
			ImageView dragFolderIcon,
			TextView dragFileNameTextView,
			TextView dragFilecountTextView)
	{
		this.mContext = context;
		this.dragLayout = dragLayout;
		this.dragSingleLayout = dragSingleLayout;
		this.dragImageView = dragImageView;
		this.dragMultipleLayout = dragMultipleLayout;
		this.dragCountTextView = dragCountTextView;
		
		this.dragGridFolderFrame = dragGridFolderFrame;
		this.dragCabinetImage  = dragCabinetImage;
		this.dragFolderbackgroundImage = dagbackground_image;
		this.dragFolderIcon = dragFolderIcon;
		this.dragFolderNameTextView = dragFileNameTextView;
		this.dragFolderFilecountTextView = dragFilecountTextView;
	}
	
	public void setLocalFilePath(String localfilepath)
	{
		this.localFilePath = localfilepath;
	}

	public void setServerFiles(boolean isserver)
	{
		this.isServerFiles = isserver;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

		// Stays false, not consuming the long press, until the drag path is reached.
		boolean ret = false;
		
		// Called before any guard, so the multi-drag count is reset even when no drag starts.
		callBack.initMultiDragCount();
		
		if (view == null)
			return ret;

		if(callBack.isSplitMode()){
			return ret;
		}

		if (arrContentsListData == null
				|| arrContentsListData.size() <= 0)
			return ret;

		// The first long press only enters select mode at this position; a later long press drags.
		if (!callBack.isSelectItemMode())
		{
			callBack.changeSelectItemMode(position);
			return ret;
		}
		
		if(LibraryThumbnails.CurrentMode == 5)
		{
			return ret;
		}
		
		// Folders in a server category are never dragged.
		if (arrContentsListData.get(position).getIsFolder() && callBack.isServerCategory())
			return ret;

		// All shadow containers are hidden before one is chosen and shown.
		dragLayout.setVisibility(View.INVISIBLE);
		dragMultipleLayout.setVisibility(View.INVISIBLE);
		dragGridFolderFrame.setVisibility(View.INVISIBLE);
		
		ret = true;
		
		boolean isMultiDrag = false;
		// The callback decides whether this is a multi drag and may fill the multi layout and its
		// count text.
		if(callBack.setDragDropMoveData(position,dragMultipleLayout,dragCountTextView) == true)
		{
			isMultiDrag = true;
		}

		Log.d("LibraryGridLongClickListener", "is multi drag? " + ((dragMultipleLayout.getVisibility() == View.VISIBLE) && isMultiDrag));
		
		// A multi drag needs both the callback's true result and the multi layout not left
		// INVISIBLE by it.
		if (dragMultipleLayout.getVisibility() != View.INVISIBLE && isMultiDrag == true) 
		{
			dragSingleLayout.setVisibility(View.INVISIBLE);

			// Every checked item is dimmed, not just the pressed one.
			for(ContentsFolderListData data : arrContentsListData)
			{
				if(data.isCheck())
					data.setHasAlpahValue(true);
			}

			if (mGridAdapter != null) {
				mGridAdapter.notifyDataSetChanged();
			}

			DragSendData dragSendData = new DragSendData();
			
			dragSendData.setCategoryId(callBack.getCategoryId());
			dragSendData.setCategoryType(callBack.getCategoryType());
			dragSendData.setView(view);
			
			ClipData dragData = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadow = new View.DragShadowBuilder(dragMultipleLayout);
			// The DragSendData travels as local state and is read by the drag listener's onDrag.
			view.startDrag(dragData, shadow, dragSendData, 0);

		} 
		else 
		{
			// Folder Click
			if (arrContentsListData.get(position).getIsFolder() == true)
			{
				if (callBack.isServerCategory())
					return ret;
				
				dragGridFolderFrame.setVisibility(View.VISIBLE);
				
				// The view's tag must be the grid adapter's ViewHolder; the item's thumbnail
				// becomes the folder shadow background.
				Drawable backgroundImagedrawable = ((LibraryContentsGridAdapter.ViewHolder)view.getTag()).imgFileName.getDrawable();
				dragFolderbackgroundImage.setBackgroundDrawable(backgroundImagedrawable);
				
				int resClassFoderIcon = LibraryThumbnails.getInstance().getLibraryClassFolderIcon(arrContentsListData.get(position).getCategoryPath());
				
				dragFolderIcon.setVisibility(View.VISIBLE);
				
				// -1 means the category path has no class icon, so the icon is removed from the
				// layout.
				if(resClassFoderIcon == -1)
				{
					dragFolderIcon.setVisibility(View.GONE);
				}
				else
				{
					dragFolderIcon.setVisibility(View.VISIBLE);
					dragFolderIcon.setBackgroundDrawable(mContext.getResources().getDrawable(resClassFoderIcon));
				}
				
				if(dragFolderIcon.getVisibility() == View.VISIBLE)
				{
					Log.d("TAG","dragFolderIcon.getVisibility()==View.VISIBLE");
				}
				if(dragFolderIcon.getVisibility() == View.GONE)
				{
					Log.d("TAG","dragFolderIcon.getVisibility()==View.GONE");
				}
				
				
				// Name and file count are copied from the pressed cell's text views.
				String filename = ((LibraryContentsGridAdapter.ViewHolder)view.getTag()).txtFileName.getText().toString();
				dragFolderNameTextView.setText(filename);
				
				String filecount = ((LibraryContentsGridAdapter.ViewHolder)view.getTag()).txtFileCount.getText().toString();	
				
				dragFolderFilecountTextView.setText(filecount);
				
				// Only the pressed item is dimmed on the folder path.
				arrContentsListData.get(position).setHasAlpahValue(true);
				if (mGridAdapter != null) {
					mGridAdapter.notifyDataSetChanged();
				}

				DragSendData dragSendData = new DragSendData();

				dragSendData.setCategoryId(callBack.getCategoryId());
				dragSendData.setCategoryType(callBack.getCategoryType());
				dragSendData.setView(view);
				
				ClipData dragData = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadow = new View.DragShadowBuilder(dragGridFolderFrame);
				view.startDrag(dragData, shadow, dragSendData, 0);
			} 
			else 
			{
				// A single file uses its own thumbnail as the shadow image.
				dragSingleLayout.setVisibility(View.VISIBLE);

				Drawable drawable = ((LibraryContentsGridAdapter.ViewHolder)view.getTag()).imgFileName.getDrawable();
				dragImageView.setBackgroundDrawable(drawable);

				arrContentsListData.get(position).setHasAlpahValue(true);
				if (mGridAdapter != null) {
					mGridAdapter.notifyDataSetChanged();
				}

				DragSendData dragSendData = new DragSendData();

				dragSendData.setCategoryId(callBack.getCategoryId());
				dragSendData.setCategoryType(callBack.getCategoryType());
				dragSendData.setView(view);
				
				ClipData dragData = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadow = new View.DragShadowBuilder(dragSingleLayout);
				view.startDrag(dragData, shadow, dragSendData, 0);
			}
		}

		return ret;
	}
}
