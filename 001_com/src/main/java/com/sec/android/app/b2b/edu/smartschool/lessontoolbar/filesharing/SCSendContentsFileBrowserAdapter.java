/*
 * Lists the contents of one folder for a file-browser ListView. updateFolderAndFileArray reads the
 * folder, skips names starting with a dot and entries whose length() is zero, sorts folders before
 * files by case-insensitive name, and stores the result in mFileArray, which is null when nothing
 * remains. getView fills each row with a name, a size in KB and an icon; file rows show a checkbox
 * that mirrors the ListView's checked state, and folder rows hide it. updateData switches to
 * another folder and refreshes the list.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.filesharing;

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

public class SCSendContentsFileBrowserAdapter extends BaseAdapter {
    private Context mContext;
    private File[] mFileArray;
    private File mCurrentFolder = null;

    /**
     * Rejects any name whose first character equals the filter string; with "." this hides entries
     * whose names start with a dot.
     */
    static class FileWithFilter implements FilenameFilter {
        private String filter = null;

        public FileWithFilter(String filter) {
            this.filter = filter;
        }

        @Override
        public boolean accept(File dir, String name) {
            return !name.substring(0,1).equals(filter);
        }
    }
    
    /**
     * Created on the first listing and reused for every later folder.
     */
    private FileWithFilter mFileFilter;

    public SCSendContentsFileBrowserAdapter(Context context, File currentFolder) {
        mContext = context;
        updateFolderAndFileArray(currentFolder);
    }

    /**
     * Replaces the listing, then notifies the ListView so that it redraws.
     */
    public void updateData(File file) {
        updateFolderAndFileArray(file);
        notifyDataSetChanged();
    }
    
    private void sortFilesByName(List<File> objList) {
        // Directories sort before files, and names compare case-insensitively within each group;
        // for example, folder "Docs" and files "b" and "A.txt" sort as Docs, A.txt, b.
        Collections.sort(objList, new Comparator<File>() { 
            @Override
            public int compare(File f1, File f2) {
                if (f1.isDirectory() && f2.isDirectory())
                    return f1.getName().compareToIgnoreCase(f2.getName());
                else if (f1.isDirectory() && !f2.isDirectory())
                    return -1;
                else if (!f1.isDirectory() && f2.isDirectory())
                    return 1;
                else
                    return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
    }
    
    private void updateFolderAndFileArray(File folder) {
        ArrayList<File> objList = new ArrayList<File>();

        mCurrentFolder = folder;
        if (mFileFilter == null) {
            mFileFilter = new FileWithFilter(".");
        }
        // A null folder, or listFiles returning null (for a non-directory or an I/O error), leaves
        // the list empty.
        File[] fileList = mCurrentFolder == null ? null : mCurrentFolder.listFiles(mFileFilter);
        
        if (fileList != null) {
            for (File aFile : fileList) {
                // Entries whose length() is zero are dropped; java.io.File leaves length()
                // unspecified for directories, so which folders remain depends on the filesystem.
                if (aFile.length() > 0) {
                    objList.add(aFile);
                }
            }
        }
        
        if (objList.size() > 1) {
            sortFilesByName(objList);
        }
        
        // An empty result is stored as null rather than as a zero-length array; getCount, getItem
        // and getView all handle that null.
        mFileArray = objList.size() > 0 ? objList.toArray(new File[objList.size()]) : null;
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
        View view = convertView;
        File item = null;
        // The parent is cast to ListView, so this adapter must be attached to one; its
        // checked-item state drives the file checkboxes.
        ListView listview = (ListView) parent;

        // Inflate the row layout when no view can be reused.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sc_send_contents_file_browser_item, parent, false);
        }

        // A position beyond the current array leaves item null, so a recycled row is returned
        // unchanged.
        if (mFileArray != null && mFileArray.length > position) {
            item = mFileArray[position];
        }

        if (item != null) {
            TextView tv = (TextView) view.findViewById(R.id.sc_tv_send_contents_file_browser_title);
            TextView tvSize = (TextView) view.findViewById(R.id.sc_tv_send_contents_file_browser_size);
            ImageView iv = (ImageView) view.findViewById(R.id.sc_iv_send_contents_file_browser_icon);
            CheckBox cb = (CheckBox) view.findViewById(R.id.sc_cb_send_contents_file_browser);
            
            tv.setText(item.getName());
            // Rounds up to whole kilobytes: 1 byte shows 1 KB, 1024 bytes show 1 KB and 1025 bytes
            // show 2 KB.
            tvSize.setText(((int)((item.length() + 1023) / 1024)) + " KB");
            if (item.isDirectory()) {
                iv.setImageResource(R.drawable.course_icon_folder);
                // Folders cannot be selected: the checkbox is hidden, unchecked and unfocusable,
                // and the size is hidden as well.
                cb.setVisibility(View.INVISIBLE);
                tvSize.setVisibility(View.INVISIBLE);
                cb.setChecked(false);
                cb.setFocusable(false);
            } else {
                iv.setImageResource(ContentsUtils.getSmallIcon(item.getName()));
                cb.setVisibility(View.VISIBLE);
                // The checkbox is neither clickable nor focusable, so taps reach the list row; its
                // state is copied from the ListView's checked position.
                cb.setClickable(false);
                cb.setFocusable(false);
                cb.setChecked(listview.isItemChecked(position));
                tvSize.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
