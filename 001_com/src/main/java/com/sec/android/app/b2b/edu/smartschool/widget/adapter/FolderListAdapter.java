/*
 * Shows a folder tree as one flat list. Each adapter stands for one folder: its own row is
 * position 0, and the rows of its child adapters follow in order. Every position lookup subtracts
 * child counts recursively until it reaches the owning adapter. Only the root loads its subfolders
 * at construction; any other adapter loads them the first time clickedItem or changedPath lands on
 * its own row. notifyChangedData hands changes up to the root, which alone notifies the ListView.
 * getView stores that ListView so changedPath can later select and scroll to a row.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.io.File;
import java.util.ArrayList;

public class FolderListAdapter extends BaseAdapter {
	
	/**
	 * View cache kept as the row tag; mLevel is written by getItemEx with the depth of the folder
	 * drawn in the row, and it sets the indent.
	 */
	private class ItemViewHolder {
		public TextView mName;
		public ImageView mIcon;
		public LinearLayout mRoot;
		public int mLevel;
	}
	private Context mContext;
	private File mCurrentFolder = null;
    /**
     * Stays null until this folder's subfolders are first listed, so null means "not loaded yet".
     */
    private File[] mFileArray;
    private ArrayList<FolderListAdapter> mChildList;
    private ListView mParentListView;
    private FolderListAdapter mParentAdapter;
    private int mLevel = 0;
    /**
     * Static, so every adapter in every tree shares it; changedPath uses it as a running row
     * counter during one search.
     */
    private static int mPosition = 0;
    
	public FolderListAdapter(Context c, FolderListAdapter parentAdapter, File currentFolder, int level) {
    	mContext = c;
    	mParentAdapter = parentAdapter;
    	mLevel = level;
    	mChildList = new ArrayList<FolderListAdapter>();
    	mCurrentFolder = currentFolder;
    	if (mParentAdapter == null) setFolderListArray();
	}
	
    /**
     * Keeps only directories with a nonzero length whose path contains no "/.", so hidden folders
     * and anything beneath them are skipped. mFileArray becomes non-null even when the folder has
     * no subfolders, which stops later loads; if listFiles fails it stays null, and a later click
     * can retry.
     */
    private void setFolderListArray() {
        mFileArray = mCurrentFolder.listFiles();
        if (mFileArray != null && mFileArray.length > 0) {
            for (int i = 0, count = mFileArray.length; i < count; i++) {
            	File item = mFileArray[i];
            	if (!item.toString().contains("/.") && item.isDirectory() && item.length() > 0) {
            		FolderListAdapter adapter = new FolderListAdapter(mContext, this, item, mLevel+1);
                    mChildList.add(adapter);
                }
            }
        }
    }
	
	@Override
	public int getCount() {
		// Counts one row for this folder plus every descendant row. A child that has not loaded
		// adds just 1, so a root with two unloaded children gives 3.
		int count = 1;
		for (FolderListAdapter adapter : mChildList) {
			count += adapter.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return mCurrentFolder;
		} else {
			// Maps a position to a child. Example: the root has child A (count 3) and child B
			// (count 1); position 4 becomes 3, A covers 0..2, so B gets 3-3=0 and returns its own
			// folder. Positions past the end return null.
			position--;
			
			int totalCount = mChildList.size();
			int childCount = 0;
			for (int i = 0; i < totalCount; i++) {
				FolderListAdapter adapter = mChildList.get(i);
				int count = adapter.getCount();
				if (childCount + count > position) {
					return adapter.getItem(position-childCount);
				} else {
					childCount += count;
				}
			}
		}
		return null;
	}

	/**
	 * Same walk as getItem, but it also records the owning adapter's level in viewHolder for
	 * indentation.
	 */
	public Object getItemEx(int position, ItemViewHolder viewHolder) {
		if (position == 0) {
			viewHolder.mLevel = mLevel;
			return mCurrentFolder;
		} else {
			position--;
			
			int totalCount = mChildList.size();
			int childCount = 0;
			for (int i = 0; i < totalCount; i++) {
				FolderListAdapter adapter = mChildList.get(i);
				int count = adapter.getCount();
				if (childCount + count > position) {
					return adapter.getItemEx(position-childCount, viewHolder);
				} else {
					childCount += count;
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * True if any direct entry is a directory. Unlike setFolderListArray, hidden and zero-length
	 * folders count here, so the "has children" icon can show for a folder that expands to
	 * nothing.
	 */
	private boolean hasSubDirectory(File path)
	{
		    boolean result = false;
		    if( path == null ){
		    	return false;
		    }
		    if ((path != null) && (path.listFiles() != null)) {
			    if( path.listFiles().length > 0 ){
			    	for( File file : path.listFiles() ){
			    		if( file.isDirectory() ){
			    			result = true;
			    			return result;
			    		}
			    	}
			    	
			    }
		    }
		    
		
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		ItemViewHolder viewHolder = null;
		// Kept so that changedPath, which runs outside getView, can select and scroll rows.
		mParentListView = (ListView)parent;
		
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.ims_local_file_dialog_folder_item, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.mName = (TextView)v.findViewById(R.id.i_local_folder_name);
            viewHolder.mIcon = (ImageView)v.findViewById(R.id.i_local_folder_icon);
            viewHolder.mRoot = (LinearLayout)v.findViewById(R.id.i_local_folder_item_root);
            v.setTag(viewHolder);
        } else {
        	viewHolder = (ItemViewHolder)v.getTag();
        }
        
        File item = (File)getItemEx(position, viewHolder);
        if ( item != null ) {
        	{
		        viewHolder.mName.setText(item.getName());
                if(hasSubDirectory(item) ){
		        	viewHolder.mIcon.setImageResource(R.drawable.course_icon_folder_add);
                }else{
                	viewHolder.mIcon.setImageResource(R.drawable.course_icon_folder);	
                }
                
		         ViewGroup.MarginLayoutParams marginParams =  new ViewGroup.MarginLayoutParams(viewHolder.mIcon.getLayoutParams());
				 // Indents 20 pixels per level with a 10-pixel top margin; level 2 gives a
				 // 40-pixel left margin. These are raw pixel values, not converted units.
				 marginParams.setMargins(viewHolder.mLevel*20, 10, 0, 0);
		
				
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);
		
					viewHolder.mIcon.setLayoutParams(layoutParams);
		        
		
			        ListView lv = (ListView)parent;
			        // Checked rows get a blue name color and all others get black; both are set
			        // each time, because recycled views keep their old color.
			        if (lv.isItemChecked(position)) {
				        viewHolder.mName.setTextColor(0xff166bd4); 
	
			        } else { 
				        viewHolder.mName.setTextColor(Color.BLACK);
			        }
			}
        }else {
        	item.canExecute();
        }
        
        
        
        return v;
	}
	
	public void clickedItem(int position) {
		// A click on this adapter's own row loads its subfolders once and refreshes from the root.
		// Later clicks do nothing, so there is no collapse.
		if (position == 0) {
			if (mFileArray == null) {
	        	setFolderListArray();
	        	notifyChangedData();
			}
			return;
		} else {
			position--;
			
			int totalCount = mChildList.size();
			int childCount = 0;
			for (int i = 0; i < totalCount; i++) {
				FolderListAdapter adapter = mChildList.get(i);
				int count = adapter.getCount();
				if (childCount + count > position) {
					adapter.clickedItem(position-childCount);
					return;
				} else {
					childCount += count;
				}
			}
		}
		return;
	}
	
	/**
	 * Depth-first search for the adapter whose folder has file's absolute path. The shared
	 * mPosition advances by one for each adapter visited, in list order, so on a match it holds
	 * the row index. Example: rows are root(0), A(1), A1(2), B(3); searching for B visits A and A1
	 * without a match, then reaches B at 3. Only adapters that already exist are searched, so a
	 * folder under an unloaded level is not found. Only the root selects, scrolls and redraws.
	 */
	public boolean changedPath(File file, int position) {
		mPosition = position;
		if (!mCurrentFolder.getAbsolutePath().equals(file.getAbsolutePath())) {
			int totalCount = mChildList.size();
			for (int i = 0; i < totalCount; i++) {
				mPosition++;
				FolderListAdapter adapter = mChildList.get(i);
				if (adapter.changedPath(file, mPosition)) {
					if (mParentAdapter == null) {
						if (mParentListView != null) {
				        	mParentListView.setItemChecked(mPosition, true);
				        	mParentListView.smoothScrollToPosition(mPosition); // mPosition 으로 scroll
				        	mParentListView.invalidateViews();
				        }
					}
					return true;
				}
			}
			return false;
		} else {
			// A matched folder loads its subfolders the first time it is reached, as a click
			// would.
			if (mFileArray == null) {
	        	setFolderListArray();
	        	notifyChangedData();
			}
			if (mParentAdapter == null) {
				if (mParentListView != null) {
		        	mParentListView.setItemChecked(mPosition, true);
		        	mParentListView.smoothScrollToPosition(mPosition); // mPosition 으로 scroll
		        	mParentListView.invalidateViews();
		        }
			}
			return true;
		}
	}

	/**
	 * Walks up to the root, whose notify covers the whole flattened list, since the child adapters
	 * are not attached to any view.
	 */
	public void notifyChangedData() {
		if (mParentAdapter != null) {
			mParentAdapter.notifyChangedData();
		} else {
			// 최상위 아답터만 invalidate!
        	notifyDataSetChanged();
		}
	}
}
