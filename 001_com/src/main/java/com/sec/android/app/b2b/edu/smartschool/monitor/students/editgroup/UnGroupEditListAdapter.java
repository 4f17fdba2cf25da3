/*
 * Produces one row per entry in the supplied list, showing the student's name, a status icon from
 * AppImageResourceUtil and, only when another student shares the name, the student ID. The list is
 * held by reference, not copied, so the count and rows follow the caller's list.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;

import java.util.ArrayList;

/*
 * ListView Adapter of quick view of student names that don't belong to any group.
 */

class UnGroupEditListAdapter extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<UnGroupEditListData> mUnGroupEditListData;

    public UnGroupEditListAdapter(Context context, ArrayList<UnGroupEditListData> data) {
        mContext = context;
        mUnGroupEditListData = data;
    }

    @Override
    public int getCount () {
        return mUnGroupEditListData.size();
    }

    @Override
    public Object getItem (int position) {
        return mUnGroupEditListData.get(position);
    }

    @Override
    public long getItemId (int position) {
        // Every row reports ID 0, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused, so the tag is
        // always empty here and a new holder is made for this position.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.students_ungroup_edit_list_row, null);

        UngroupViewHolder mHolder;
        if (convertView.getTag() == null) {
            mHolder = new UngroupViewHolder(mUnGroupEditListData.get(position));
            convertView.setTag(mHolder);
        } else {
            mHolder = (UngroupViewHolder)convertView.getTag();
        }
        
        View ungroupItem = convertView.findViewById(R.id.students_ungroup_edit_list_item_layout);
        
        TextView studentName = (TextView)ungroupItem.findViewById(R.id.students_ungroup_edit_list_item_name);
        if (studentName != null) {
            studentName.setText(mHolder.getData().getStudentInfoData().getName());
        }
        
        ImageView image = (ImageView)ungroupItem.findViewById(R.id.students_ungroup_edit_list_item_status);
        if (image != null) {
            image.setBackgroundDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(mContext, mHolder.getData().getStudentInfoData().getStatus()));
        }
        
        TextView studentID = (TextView)ungroupItem.findViewById(R.id.students_ungroup_edit_list_item_id);
        if (studentID != null) {
            // The ID is shown only to tell apart students with the same name; otherwise it is
            // hidden with GONE so it takes no space.
            if (mHolder.getData().getStudentInfoData().isExistSameName() == true) {
                studentID.setVisibility(View.VISIBLE);
                studentID.setText(mHolder.getData().getStudentInfoData().getID());
            } else {
                studentID.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Ties a row view to its list entry through the view tag.
     */
    public class UngroupViewHolder {

        private UnGroupEditListData mUngroupData = null;

        public UngroupViewHolder(UnGroupEditListData data) {
            mUngroupData = data;
        }

        public UnGroupEditListData getData() {
            return mUngroupData;
        }

    }
}
