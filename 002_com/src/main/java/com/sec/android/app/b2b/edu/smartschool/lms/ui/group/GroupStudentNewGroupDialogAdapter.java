/*
 * List adapter for the dialog's option rows, each with a title and a checkbox. A parallel list
 * holds one check flag per row, and mClickIndex marks the selected row. setCourseData supplies the
 * titles and adds unchecked flags; setItemClickIndex then sets only the matching flag. getView
 * draws each row from these: checkbox state, plus bold colored text for the selected row and
 * normal black text for the others.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;
import java.util.List;

public class GroupStudentNewGroupDialogAdapter extends BaseAdapter {
    private List<String> mAssignGroupmembersList = new ArrayList<String>();
    private Context mContext = null;
    private ViewHolder mViewHolder = null;
    /**
     * One flag per row, with the same index as the title list; filled only by setCourseData.
     */
    private ArrayList<AssignGroupmemberItemCheckStatus> mCheckStatusList = null;
    private int mClickIndex = 0;

    public GroupStudentNewGroupDialogAdapter(Context context) {
        super();
        mContext = context;
        mCheckStatusList = new ArrayList<AssignGroupmemberItemCheckStatus>();
    }

    /**
     * Sets mCheck true only where i equals clickindex. An index outside the list leaves every row
     * unchecked, and nothing is marked before setCourseData has created the flags.
     */
    public void setItemClickIndex(int clickindex) {
        mClickIndex = clickindex;
        for (int i = 0; i < mCheckStatusList.size(); i++) {
            if (i == mClickIndex)
                mCheckStatusList.get(i).mCheck = true;
            else
                mCheckStatusList.get(i).mCheck = false;
        }
    }

    @Override
    public int getCount() {
        return mAssignGroupmembersList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAssignGroupmembersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adds one unchecked flag per title to the existing status list; the selection is set
     * afterwards through setItemClickIndex.
     */
    public void setCourseData(List<String> assignGroupmembersList) {
        mAssignGroupmembersList=assignGroupmembersList;
        boolean check = false;
        for (int i = 0; i < assignGroupmembersList.size(); i++) {
            mCheckStatusList.add(new AssignGroupmemberItemCheckStatus(check));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row is inflated and its views are cached in a holder. A recycled row gets its
        // holder back from the tag set below.
        if(v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.course_students_new_group_dialog_listview_row, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mAssignGroupmeMbersTitle = (TextView) v.findViewById(R.id.course_create_group_listview);
            mViewHolder.mAssignGroupMebmersCheckBox = (CheckBox) v.findViewById(R.id.assignGroupMebmer_item_checkbox);
        } else {
            mViewHolder = (ViewHolder)v.getTag();
        }

        v.setTag(mViewHolder);

        mViewHolder.mAssignGroupmeMbersTitle.setText(mAssignGroupmembersList.get(position).toString());
        mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.BLACK);
        // A non-focusable checkbox lets a row tap reach the ListView's OnItemClickListener.
        mViewHolder.mAssignGroupMebmersCheckBox.setFocusable(false);

        mViewHolder.mAssignGroupMebmersCheckBox.setChecked(mCheckStatusList.get(position).mCheck);

        // Each branch calls setTextColor twice, and the later call wins, so the final color is
        // Color.BLUE for the selected row and Color.BLACK for the others.
        if (mClickIndex == position) {
            mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.parseColor("#166bd4"));
            mViewHolder.mAssignGroupmeMbersTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.BLUE);
        } else {
            mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.rgb(41, 41, 41));
            mViewHolder.mAssignGroupmeMbersTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.BLACK);
        }

        return v;

    }

    /**
     * Replaces the titles without changing the check flags, so the two lists can end up with
     * different sizes.
     */
    public void setArrayList(List<String> assignGroupmembersList){
        mAssignGroupmembersList=assignGroupmembersList;
    }

    public List<String> getArrayList(){
        return mAssignGroupmembersList;
    }

    /**
     * Cached title and checkbox views for one row, stored as that row's tag.
     */
    class ViewHolder {

        public TextView mAssignGroupmeMbersTitle = null;

        public CheckBox mAssignGroupMebmersCheckBox = null;

    }

    /**
     * The checked state for one row, read by getView and written by setItemClickIndex.
     */
    class AssignGroupmemberItemCheckStatus {

        public boolean mCheck = false;

        public AssignGroupmemberItemCheckStatus(boolean checks) {
            mCheck = checks;
        }
    }

}
