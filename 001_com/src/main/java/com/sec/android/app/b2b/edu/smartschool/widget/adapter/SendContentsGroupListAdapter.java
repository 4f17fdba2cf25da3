/*
 * Lists groups as checkable rows for choosing recipients, backed by the caller's list of
 * ImsGroupInfo, which addItem and addItems extend in place. Checked state lives in the hosting
 * ListView, and each row's checkbox only reflects it. As a SectionIndexer it maps section labels
 * to starting positions through mSections and mIndexer. As a lesson listener it reacts only to
 * group list changes, by redrawing.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;

import java.util.HashMap;
import java.util.List;

public class SendContentsGroupListAdapter extends BaseAdapter implements SectionIndexer, ILessonInfoChangedListener {

    private Context mContext;
    private List<ImsGroupInfo> mList;
    /**
     * Maps each section label to the first position of that section; getPositionForSection and
     * getSectionForPosition both read it.
     */
    private HashMap<String, Integer> mIndexer;
    private String[] mSections;

    public SendContentsGroupListAdapter(Context context, List<ImsGroupInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Appends to the same list object the caller passed in, so the caller sees the new entries
     * too. A single refresh is sent after all items are added.
     */
    public void addItems(List<ImsGroupInfo> list) {
        for (ImsGroupInfo item : list) {
            mList.add(item);
        }

        notifyDataSetChanged();
    }

    public void addItem(ImsGroupInfo item) {
        mList.add(item);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // A label missing from mIndexer makes get return null, and unboxing that null to int
        // throws.
        String letter = mSections[section];

        return mIndexer.get(letter);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mList.size()) {
            return -1;
        }

        // Scans from the last section down and returns the first one that starts at or before
        // position. With A starting at 0 and B at 3, position 4 gives section 1 and position 2
        // gives section 0.
        for (int i = mSections.length - 1; i >= 0; i--) {
            int index = mIndexer.get(mSections[i]);
            if (index <= position) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StudentViewHolder viewHolder = null;
        View v = convertView;

        // Each view is inflated once and its child lookups are cached in the tag, so recycled
        // views skip findViewById.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ims_send_contents_group_item, parent, false);

            viewHolder = new StudentViewHolder();

            viewHolder.mName = (TextView) v.findViewById(R.id.i_tv_send_contents_group_name);
            viewHolder.mStatus = (ImageView) v.findViewById(R.id.i_iv_send_contents_group_status);
            viewHolder.mCheck = (CheckBox) v.findViewById(R.id.i_cb_send_contents_group_check);

            viewHolder.mHeaderLayout = (LinearLayout) v.findViewById(R.id.i_ll_send_contents_group_list_header);
            viewHolder.mHeader = (TextView) v.findViewById(R.id.i_tv_send_contents_group_list_head);

            v.setTag(viewHolder);

        } else {
            viewHolder = (StudentViewHolder) v.getTag();
        }

        final ImsGroupInfo item = mList.get(position);

        // Requires a ListView parent, which holds the checked state read below.
        final ListView listview = (ListView) parent;
        v.setClickable(false);

        viewHolder.mCheck.setFocusable(false);
        // The checkbox takes neither focus nor clicks, leaving clicks to the row itself.
        viewHolder.mCheck.setClickable(false);
        viewHolder.mCheck.setVisibility(View.VISIBLE);
        viewHolder.mCheck.setVisibility(View.VISIBLE);
        // Set on every bind so a recycled view does not keep another row's check.
        viewHolder.mCheck.setChecked(listview.isItemChecked(position));
        viewHolder.mName.setText(item.getName());

        return v;
    }

    @Override
    public void onChangeStudentList(ImsStudentInfo.STATUS status) {
    }

    @Override
    public void onChangeStudent(String id, ImsStudentInfo item, ImsStudentInfo.STATUS status) {
    }

    @Override
    public void onChangeContentList() {
    }

    @Override
    public void onChangeContent(String options, ImsContentInfo item) {
    }

    /**
     * The only callback here with an effect: a group list change redraws the rows from mList.
     */
    @Override
    public void onChangeGroupList() {
        notifyDataSetChanged();
    }

    @Override
    public void onRemoveStudents(List<ImsStudentInfo> list) {
    }

    @Override
    public void onChangeModule(String mode, String path) {
    }

    @Override
    public void onChangeContentList(String id, String mode, List<ImsContentInfo> contentsList) {
    }

    public class StudentViewHolder {
        public TextView mName;
        public ImageView mStatus;
        public CheckBox mCheck;

        public TextView mHeader;
        public LinearLayout mHeaderLayout;
    }
}
