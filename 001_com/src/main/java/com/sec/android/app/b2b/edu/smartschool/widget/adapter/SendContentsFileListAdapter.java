/*
 * Shows a fixed list of files, each row with its name, a type icon from ContentsUtils and its size
 * in kilobytes. The adapter keeps the caller's list reference, so changes the caller makes to that
 * list show up the next time rows are bound.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;

import java.io.File;
import java.util.List;

public class SendContentsFileListAdapter extends BaseAdapter {

    private Context mContext;
    private List<File> mFileList;

    public SendContentsFileListAdapter(Context cotext, List<File> fileList) {
        mContext = cotext;
        mFileList = fileList;
    }

    @Override
    public int getCount() {
        // Assumes the list given to the constructor is not null.
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList != null ? mFileList.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ims_send_contents_file_item, parent, false);
        }

        File file = null;
        // A position past the end of the list leaves the row's earlier content in place.
        if (mFileList != null && mFileList.size() > position) {
            file = mFileList.get(position);
        }

        if (file != null) {
            TextView nameView = (TextView) v.findViewById(R.id.i_tv_send_contents_file_title);
            TextView fileSizeTextView = (TextView) v.findViewById(R.id.i_tv_send_contents_file_size);
            ImageView iconView = (ImageView) v.findViewById(R.id.i_iv_send_contents_file_icon);
            nameView.setText(file.getName());
            // Truncates to whole kilobytes, so 1023 bytes show 0 KB and 1536 bytes show 1 KB,
            // unlike the file browser adapter, which rounds up.
            fileSizeTextView.setText(new StringBuilder()
                    .append(((int) (file.length() / 1024))).append(" KB")
                    .toString());
            iconView.setImageResource(ContentsUtils.getSmallIcon(file.getName()));
        }

        return v;
    }

}
