/*
 * Builds the floating view shown while a group member is dragged. The constructor inflates the
 * layout into root; the with methods collect a picture, a leader flag and a name; build writes
 * them into the inflated views. A null picture or name leaves that view as inflated, but the
 * leader checkbox is always set.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class SubGroupDragDropViewBuilder {
    View mDragDropView = null;

    Drawable mStudentImg = null;
    boolean mIsLeader = false;
    String mStudentName = null;

    public SubGroupDragDropViewBuilder(Context context , ViewGroup root){
        // With a non-null root, inflate attaches the layout to root and returns root itself; with
        // a null root it returns the inflated view.
        mDragDropView = LayoutInflater.from(context).inflate(R.layout.sub_group_edit_drag_drop_view, root);
    }

    public View getSubGroupDragDropView(){
        // Returns the inner drag container, which is looked up inside mDragDropView on every call.
        return mDragDropView.findViewById(R.id.group_member_editable_view_linear_drag);
    }

    public SubGroupDragDropViewBuilder withGroupMemberImage(Drawable img){
        mStudentImg = img;
        return this;
    }

    public SubGroupDragDropViewBuilder withGroupMemberLeader(boolean isLeader){
        mIsLeader = isLeader;
        return this;
    }

    public SubGroupDragDropViewBuilder withGroupMemberName(String name){
        mStudentName = name;
        return this;
    }

    public void build(){
        // Any exception, such as a missing view or a cast failure, is printed and leaves the
        // remaining views unset.
        try {
            if (mDragDropView != null) {
                if (mStudentImg != null) {
                    ((ImageView) mDragDropView.findViewById(R.id.group_member_editable_view_img_IDPicture_drag)).setImageDrawable(mStudentImg);
                }
                ((CheckBox) mDragDropView.findViewById(R.id.group_member_editable_view_check_leader_drag)).setChecked(mIsLeader);

                if (mStudentName != null) {
                    ((TextView) mDragDropView.findViewById(R.id.group_member_editable_view_text_name_drag)).setText(mStudentName);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
