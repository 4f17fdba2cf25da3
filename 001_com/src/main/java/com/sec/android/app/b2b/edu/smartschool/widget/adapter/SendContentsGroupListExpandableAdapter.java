/*
 * Shows groups as expandable headers with their students as children, pairing mGroupList and
 * mChildList by group index. Group selection is kept in the hosting ListView's checked state at
 * the group index; clicking a group row or its checkbox flips that state and tells the registered
 * listener. Student rows show their status and, for online students with an entry set through
 * setFilesSentInfo, how many files were sent. Highlight flags are shared by both row kinds, and
 * the drag listener from registerOnDragListener is attached to each bound row.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;

import java.util.HashMap;
import java.util.List;

public class SendContentsGroupListExpandableAdapter extends BaseExpandableListAdapter implements ILessonInfoChangedListener {
    private Context mContext;
    private List<ImsGroupInfo> mGroupList;
    /**
     * One student list per group, at the same index as in mGroupList; a null entry counts as zero
     * children.
     */
    private List<List<ImsStudentInfo>> mChildList;
    private int mCount;
    /**
     * When true, every group row and every online student row gets the highlight background.
     */
    private boolean isColorShown;
    /**
     * Together with mGroupPosition, picks the one group whose header and online children are
     * highlighted; both are set by setPosition.
     */
    private boolean mSetcolor;
    private int mGroupPosition;
    private View.OnDragListener mDragListener;
    /**
     * Keyed by student ID. Only the presence of a key is checked; the count shown comes from the
     * student's own file count.
     */
    private HashMap<String, Integer> mFileSentInfo;
    /**
     * Must be set before any group row or group checkbox is clicked, because both click handlers
     * call it.
     */
    private IOnGroupCheckboxClickListner mGroupCheckBoxListener;

    public interface IOnGroupCheckboxClickListner{
        public void onGroupCheckBoxSelected();
    }

    public void setIOnGroupCheckboxClickListner(IOnGroupCheckboxClickListner listner){
        mGroupCheckBoxListener= listner;
    }
    public void registerOnDragListener(View.OnDragListener onDragListener) {
        mDragListener = onDragListener;
    }

    public SendContentsGroupListExpandableAdapter(Context context, List<ImsGroupInfo> groupList,
            List<List<ImsStudentInfo>> ChildList) {
        mContext = context;
        mGroupList = groupList;
        mChildList = ChildList;
    }

    /**
     * Extends the caller's group list in place but not mChildList, which needs a matching entry
     * per group before that group's children are requested.
     */
    public void addItems(List<ImsGroupInfo> list) {
        for (ImsGroupInfo item : list) {
            mGroupList.add(item);
        }

        notifyDataSetChanged();
    }

    public void addItem(ImsGroupInfo item) {
        mGroupList.add(item);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList != null ? mChildList.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (groupPosition << childPosition + 16);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        StudentViewHolder viewHolder = null;
        View v = convertView;
        String str;
        if (v == null) {
            // Inflate a new view
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ims_send_contents_student_item, parent, false);

            viewHolder = new StudentViewHolder();

            viewHolder.mName = (TextView) v.findViewById(R.id.i_tv_send_contents_student_name);
            viewHolder.mStatus = (ImageView) v.findViewById(R.id.i_iv_send_contents_student_status);
            viewHolder.mCheck = (CheckBox) v.findViewById(R.id.i_cb_send_contents_student_check);
            viewHolder.mHeaderLayout = (LinearLayout) v
                    .findViewById(R.id.i_ll_send_contents_students_list_header);
            viewHolder.mHeader = (TextView) v
                    .findViewById(R.id.i_tv_send_contents_students_list_head);
            viewHolder.mFilesSent = (TextView) v
                    .findViewById(R.id.i_tv_send_contents_files_sent);
            viewHolder.mTextViewLayout = (LinearLayout) v.findViewById(R.id.i_ll_2);

            v.setTag(viewHolder);

        } else {
            // Reuse the recycled view
            viewHolder = (StudentViewHolder) v.getTag();
            // A recycled child starts from a white background so a highlight from its earlier row
            // does not carry over.
            v.setBackgroundColor(Color.WHITE);
        }

        ImsStudentInfo item = mChildList.get(groupPosition).get(childPosition);

        ListView listview = (ListView) parent;
        // Offline rows skip the highlight and files-sent logic below, so they keep a white
        // background when recycled and hide the label.
        if (item.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
            v.setClickable(true);
            viewHolder.mCheck.setVisibility(View.INVISIBLE);
            viewHolder.mFilesSent.setVisibility(View.GONE);
        } else {
            v.setClickable(true);
            viewHolder.mCheck.setVisibility(View.INVISIBLE);

            // A student row takes its group's checked state, read at the group index.
            boolean check=listview.isItemChecked(groupPosition);
            viewHolder.mCheck.setChecked(check);

            if(isColorShown)
                v.setBackgroundResource(R.drawable.file_move_focus_bg);
            // Either flag alone applies the highlight; setPosition limits it to the children of
            // mGroupPosition.
            if (mGroupPosition == groupPosition && mSetcolor)
                v.setBackgroundResource(R.drawable.file_move_focus_bg);


            // With a count of 1 the singular string is shown as is; with 3 the plural string is
            // formatted with 3.
            if(mFileSentInfo != null && mFileSentInfo.get(item.getID()) != null) {
                int count = item.getFileCount();
                viewHolder.mFilesSent.setVisibility(View.VISIBLE);
                if(count == 1) {
                    str = mContext.getResources().getString(R.string.i_send_contents_file_sent);
                    viewHolder.mFilesSent.setText(str);
                }
                else {
                    str = mContext.getResources().getString(R.string.i_send_contents_files_sent);
                    viewHolder.mFilesSent.setText(String.format(str,count));
                }
            } else {
                viewHolder.mFilesSent.setVisibility(View.GONE);
            }
        }

        // Set on every bind, so a listener registered later reaches rows once they are redrawn.
        v.setOnDragListener(mDragListener);

        viewHolder.mName.setText(item.getName());

        viewHolder.mStatus.setImageDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(mContext,
                item.getStatus()));

        // The header area of the child layout is hidden in every child row.
        viewHolder.mHeaderLayout.setVisibility(View.GONE);

        return v;
    }

    public void showColor(boolean show) {
        isColorShown = show;
    }

    public void setPosition(int position, boolean setColor) {
        mGroupPosition = position;
        mSetcolor = setColor;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Both the outer list and the group's entry may be null, giving zero children, but a
        // non-null mChildList must still have an entry at groupPosition.
        return (mChildList != null && mChildList.get(groupPosition) != null) ? mChildList.get(groupPosition).size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList != null ? mGroupList.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return mGroupList != null ? mGroupList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Stores the map reference; it takes effect when student rows are next bound.
     */
    public void setFilesSentInfo(HashMap<String, Integer> info) {
        mFileSentInfo = info;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        StudentViewHolder viewHolder = null;
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ims_send_contents_group_item, parent, false);

            viewHolder = new StudentViewHolder();

            viewHolder.mName = (TextView) v.findViewById(R.id.i_tv_send_contents_group_name);
            viewHolder.mStatus = (ImageView) v.findViewById(R.id.i_iv_send_contents_group_status);
            viewHolder.mCheck = (CheckBox) v.findViewById(R.id.i_cb_send_contents_group_check);
            viewHolder.mHeaderLayout = (LinearLayout) v
                    .findViewById(R.id.i_ll_send_contents_group_list_header);
            viewHolder.mHeader = (TextView) v
                    .findViewById(R.id.i_tv_send_contents_group_list_head);
            viewHolder.mTextViewLayout=(LinearLayout)v.findViewById(R.id.i_ll_textview);
            v.setTag(viewHolder);
        } else {
            viewHolder = (StudentViewHolder) v.getTag();
            // A recycled header goes back to the normal header background before the optional
            // highlight below.
            v.setBackgroundResource(R.drawable.tw_list_header_bg_normal);
        }

        if(isColorShown)
            v.setBackgroundResource(R.drawable.file_move_focus_bg);
        if (mGroupPosition == groupPosition && mSetcolor)
            v.setBackgroundResource(R.drawable.file_move_focus_bg);

        v.setOnDragListener(mDragListener);

        final ImsGroupInfo item = mGroupList.get(groupPosition);
        final ListView listview = (ListView) parent;

        // A row click and a checkbox click run the same toggle, so tapping either one flips the
        // group's checked state once and informs mGroupCheckBoxListener.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                boolean check=listview.isItemChecked(groupPosition);
                listview.setItemChecked(groupPosition, !check);
                mGroupCheckBoxListener.onGroupCheckBoxSelected();
            }
        });
        // Reapplied on each bind so a recycled header shows its own group's state.
        viewHolder.mCheck.setChecked(listview.isItemChecked(groupPosition));
        viewHolder.mCheck.setFocusable(true);
        viewHolder.mCheck.setClickable(true);
        viewHolder.mCheck.setVisibility(View.VISIBLE);
        viewHolder.mName.setText(item.getName());
        viewHolder.mCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean check=listview.isItemChecked(groupPosition);
                listview.setItemChecked(groupPosition, !check);
                mGroupCheckBoxListener.onGroupCheckBoxSelected();
            }
        });
        return v;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are positions, so they shift when groups are added.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items; their views are still set clickable in
        // getChildView.
        return false;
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
     * Unlike the flat group adapter, a group list change does not redraw anything here.
     */
    @Override
    public void onChangeGroupList() {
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

    private class StudentViewHolder {
        public TextView mName;
        public ImageView mStatus;
        public CheckBox mCheck;

        public TextView mHeader;
        public TextView mFilesSent;
        public LinearLayout mHeaderLayout;
        public LinearLayout mTextViewLayout;
    }
}
