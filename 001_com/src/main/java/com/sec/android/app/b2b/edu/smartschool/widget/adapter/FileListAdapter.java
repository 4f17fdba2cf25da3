/*
 * Lists the entries of one folder as ListView rows, showing subfolders and files that match a set
 * of extensions. setFileArray reads the folder through a first-character filter and drops
 * zero-length entries. It keeps files only when their path ends with one of mFiles, sorts folders
 * ahead of files, and stores the result in mFileArray. getCount, getItem and getView all read
 * mFileArray. updateData swaps the folder, rebuilds the array and notifies the list. A row's check
 * mark comes from the ListView's checked positions, not from any state in the adapter.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

	private Context mContext;
	private File mCurrentFolder = null;
    private File[] mFileArray;
    private String[] mFiles;
    
    private FileWithFilter mFileFilter;
    
    /**
     * Rejects a name whose first character equals filter; with "." this hides dot-prefixed
     * entries.
     */
    private class FileWithFilter implements FilenameFilter{
    	private String filter = null;
    	public FileWithFilter(String filter){
    		this.filter = filter;
    	}
    	@Override
        public boolean accept(File dir, String name) {
    		if(!name.substring(0, 1).equals(filter)){
    			return true;
    		} else return false;
    	}
    }
    
    public FileListAdapter(Context c, File currentFolder, String[] files){
    	mContext = c;
    	mCurrentFolder = currentFolder;
    	mFiles = files;
    	setFileArray();
    }
    
    /**
     * Sorts folders ahead of files and orders names within each kind ignoring case. Example: file
     * "b", folder "Z", file "A.txt" become Z, A.txt, b.
     */
    private void sortFilesByName(List<File> objList) {
		Collections.sort(objList, new Comparator<File>() {
				@Override
			    public int compare(File f1, File f2) {
			        if(f1.isDirectory() && f2.isDirectory()){
			            // Directory before directory case
			            return f1.getName().compareToIgnoreCase(f2.getName());
			        }
			        else if(f1.isDirectory() && !f2.isDirectory()){
			            // Directory before non-directory case
			            return -1;
			        }
			        else if(!f1.isDirectory() && f2.isDirectory()){
			            // non-directory before directory case
			            return 1;
			        }
			        else {
			            // File, file use case-insensitive compare
			            return f1.getName().compareToIgnoreCase(f2.getName());
			        }
			    }
			});
	}
	
    private void setFileArray() {
    	// The filter is built once and reused on every later rebuild.
    	if (mFileFilter == null) mFileFilter = new FileWithFilter(".");
    	// listFiles returns null when the path is not a readable directory, so the null check
    	// below leaves the list empty.
    	File[] array = mCurrentFolder.listFiles(mFileFilter);
    	ArrayList<File> list = new ArrayList<File>();
    	
    	if (array != null) {
	    	for (File aFile : array) {
	    		// Applies to folders as well, whose length value depends on the file system, so a
	    		// folder can be dropped here too.
	    		if (aFile.length() > 0) {
	        		// A null mFiles turns extension filtering off. The match is case-sensitive on
	        		// the absolute path, so ".pdf" accepts "a.pdf" but not "a.PDF".
	        		if (!aFile.isDirectory() && mFiles != null) {
	        			// 특정 확장자만 가져오기로 함
	        			for (String fileExt : mFiles) {
	        				if (aFile.getAbsolutePath().endsWith(fileExt)) {
	        					list.add(aFile);
	        					break;
	        				}
	        			}
	        		} else {
	        			// Folder, or no extension filter
	        			list.add(aFile);
	        		}
	        	}
	    	}
    	}

    	// Sorting is skipped for zero or one entry, since there is nothing to order.
    	if (list.size() > 1) sortFilesByName(list);
    	
    	// An empty result is stored as null rather than an empty array; getCount reports 0 for it,
    	// and getItem returns null.
    	if (list.size() > 0) {
    		mFileArray = list.toArray(new File[list.size()]);
    	} else {
    		mFileArray = null;
    	}
    }
	
	@Override
	public int getCount() {
		return mFileArray == null ? 0 : mFileArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mFileArray != null ? mFileArray[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ListView lv = (ListView)parent;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.ims_send_contents_file_browser_item, parent, false);
        }
     
        File item = null;
        // Guards against a position past the array (for example after a rebuild); the row is then
        // returned without being filled.
        if (mFileArray != null && mFileArray.length > position) item = mFileArray[position];
        if ( item == null ) return v;
         
        TextView titleView = (TextView)v.findViewById(R.id.i_tv_send_contents_file_browser_title);
        TextView sizeView = (TextView)v.findViewById(R.id.i_tv_send_contents_file_browser_size);
        ImageView iconView = (ImageView)v.findViewById(R.id.i_iv_send_contents_file_browser_icon);
        CheckBox checkbox = (CheckBox)v.findViewById(R.id.i_cb_send_contents_file_browser);
        
        titleView.setText(item.getName());
        // Rounds the size up to whole kilobytes: 0 bytes gives 0 KB, 1 and 1024 give 1 KB, and
        // 1025 gives 2 KB.
        sizeView.setText(String.valueOf((int) ((item.length() + 1023L) / 1024L)) + " KB");
        // Folders hide and uncheck the box. Files show a box that is not clickable or focusable,
        // so taps reach the list row, and it mirrors the ListView's checked state for this
        // position.
        if (item.isDirectory()) {
        	iconView.setImageResource(R.drawable.course_icon_folder);
        	checkbox.setVisibility(View.INVISIBLE);
        	checkbox.setChecked(false);
        	checkbox.setFocusable(false);
        } else {
        	iconView.setImageResource(ContentsUtils.getSmallIcon(item.getName()));
        	checkbox.setVisibility(View.VISIBLE);
        	checkbox.setClickable(false);
        	checkbox.setFocusable(false);
        	checkbox.setChecked(lv.isItemChecked(position));
        }
        
        return v;
	}
	
	/**
	 * Must be called after a folder change; it rebuilds mFileArray before notifying so that the
	 * redraw sees the new entries.
	 */
	public void updateData(File folder) {
		mCurrentFolder = folder;
		setFileArray();
		notifyDataSetChanged();
	}
}
