/*
 * Lists the entries of one folder for picking files to send. Names starting with a dot and entries
 * of zero length are dropped. Folders are then sorted ahead of files, and each kind is ordered by
 * name ignoring case. The constructor and updateData both rebuild the cached array through
 * updateFolderAndFileArray, and updateData also redraws the list. Rows read and write their
 * checked state in the hosting ListView rather than in the adapter, so only plain files show a
 * checkbox and each checkbox click is reported to the registered listener.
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
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SendContentsFileBrowserAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private File mCurrentFolder = null;
    /**
     * Filtered, sorted entries of mCurrentFolder. It is null rather than empty when nothing
     * passes, and getCount turns that into 0.
     */
    private File[] mFileArray;
    /**
     * Created on the first rebuild and reused for every later folder.
     */
    private FileWithFilter mFileFilter;
    private IsItemCheckedListener isItemCheckedListener;

    public interface IsItemCheckedListener {
        void onCheckedOrUnchecked(int position);
    }

    public SendContentsFileBrowserAdapter(Context cotext, File currentFolder) {
        mContext = cotext;
        updateFolderAndFileArray(currentFolder);
    }

    public void setIsItemCheckedListener(IsItemCheckedListener mIsItemCheckedListener) {
        isItemCheckedListener = mIsItemCheckedListener;
    }

    public void updateData(File baseFolder) {
        updateFolderAndFileArray(baseFolder);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds mFileArray from scratch each time. A null folder, or a null result from listFiles,
     * leaves the array null.
     */
    private void updateFolderAndFileArray(File currentFolder) {
        File[] allFileArray = null;
        ArrayList<File> filteredFileGroup = new ArrayList<File>();

        mCurrentFolder = currentFolder;

        if (mFileFilter == null) {
            mFileFilter = new FileWithFilter(".");
        }

        allFileArray = mCurrentFolder == null ? null : mCurrentFolder.listFiles(mFileFilter);

        // keep only entries whose size is larger than 0
        if (allFileArray != null) {
            for (File file : allFileArray) {
                // File.length() is unspecified for directories, so a folder is kept only when the
                // platform reports a non-zero length for it.
                if (file.length() > 0) {
                    filteredFileGroup.add(file);
                }
            }
        }

        // With zero or one entries the order cannot change, so sorting is skipped.
        if (filteredFileGroup.size() > 1) {
            sortFilesByName(filteredFileGroup);
        }

        mFileArray = filteredFileGroup.size() > 0 ? filteredFileGroup.toArray(new File[filteredFileGroup.size()]) : null;
    }

    private void sortFilesByName(List<File> objList) {
        Collections.sort(objList, new Comparator<File>() {
            // Folders come first, and within each kind names compare ignoring case: folder Zeta,
            // then alpha.pdf, then Beta.doc.
            public int compare(final File f1, final File f2) {
                if (f1.isDirectory() && f2.isDirectory()) {
                    return f1.getName().compareToIgnoreCase(f2.getName());
                } else if (f1.isDirectory() && !f2.isDirectory()) {
                    return -1;
                } else if (!f1.isDirectory() && f2.isDirectory()) {
                    return 1;
                } else {
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            }
        });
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // The cast requires the adapter to be attached to a ListView, whose checked-item state is
        // the only record of selection.
        ListView listview = (ListView) parent;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ims_send_contents_file_browser_item, parent, false);
        }

        File file = null;
        // A position past the current array leaves the row's content as it was.
        if (mFileArray != null && mFileArray.length > position) {
            file = mFileArray[position];
        }

        if (file != null) {
            TextView nameView = (TextView) v.findViewById(R.id.i_tv_send_contents_file_browser_title);
            TextView fileSizeTextView = (TextView) v.findViewById(R.id.i_tv_send_contents_file_browser_size);
            ImageView iconView = (ImageView) v.findViewById(R.id.i_iv_send_contents_file_browser_icon);
            final CheckBox cb = (CheckBox) v.findViewById(R.id.i_cb_send_contents_file_browser);
            nameView.setText(file.getName());
            // Rounds up to whole kilobytes: 1 byte shows 1 KB and 1025 bytes show 2 KB.
            fileSizeTextView.setText(new StringBuilder()
                    .append(((int) ((file.length() + 1023) / 1024))).append(" KB")
                    .toString());

            if (file.isDirectory()) {
                iconView.setImageResource(R.drawable.course_icon_folder);
                // Folders cannot be selected, so their checkbox is hidden and cleared in case the
                // view was recycled from a checked file row.
                cb.setVisibility(View.INVISIBLE);
                cb.setChecked(false);
                cb.setFocusable(false);
            } else {
                iconView.setImageResource(ContentsUtils.getSmallIcon(file.getName()));
                cb.setVisibility(View.VISIBLE);
                cb.setClickable(false);
                cb.setFocusable(false);
                // The checkbox mirrors the ListView state for this position, so a recycled view
                // never shows another row's check.
                cb.setChecked(listview.isItemChecked(position));
            }

            MLog.d(TAG, "item.getName() " + file.getName());

            cb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MLog.d(TAG, "CheckBox Click cb.isChecked() " + cb.isChecked());
                    if (cb.isChecked()) {
                        // Copies the checkbox state back into the ListView for this position.
                        listview.setItemChecked(position, true);
                    } else {
                        listview.setItemChecked(position, false);
                    }
                    // Passes the fixed value -100 rather than the row position. The listener must
                    // be set through setIsItemCheckedListener before any checkbox is clicked.
                    isItemCheckedListener.onCheckedOrUnchecked(-100);
                }

            });
        }

        return v;
    }

    // Hides entries whose name starts with the filter prefix
    class FileWithFilter implements FilenameFilter {
        private String filter = null;

        public FileWithFilter(String filter) {
            this.filter = filter;
        }

        @Override
        public boolean accept(File dir, String name) {
            // Rejects any name whose first character equals filter; with "." this hides dot files
            // and dot folders. The name must have at least one character.
            return !name.substring(0, 1).equals(filter);
        }
    }

}
