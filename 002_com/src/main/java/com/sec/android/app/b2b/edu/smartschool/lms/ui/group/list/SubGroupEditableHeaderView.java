/*
 * A group header whose group name can be edited and which has a delete button. It fills the
 * findLayout, setData and setEventHandler hooks of SubGroupView. Each edit is written straight
 * into mGroupData's name. A finished tap on the name and a click on delete both go to
 * mOnGroupListClickedListener with null member data. The focus listener gets the group ID on every
 * touch of the name.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupInterfaceManager;

public class SubGroupEditableHeaderView extends SubGroupView {

    EditText mGroupEditTextName;

    ImageButton mGroupDeleteButton;

    public SubGroupEditableHeaderView(Context context) {
        super(context);

    }

    public SubGroupEditableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SubGroupEditableHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void findLayout() {
        // The views are looked up only while their fields are still null, so later calls reuse
        // them.
        if (mGroupEditTextName == null) {
            mGroupEditTextName = (EditText) findViewById(R.id.sub_group_header_edit_groupname);
        }

        if (mGroupDeleteButton == null) {
            mGroupDeleteButton = (ImageButton) findViewById(R.id.sub_group_header_button_delete);
        }
    }

    @Override
    protected void setData() {
        mGroupEditTextName.setText(mGroupData.getGroupName());
    }

    @Override
    protected void setEventHandler() {
        mGroupEditTextName.addTextChangedListener(mGroupNameTextWatcher);
        mGroupEditTextName.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP reports a click, so a tap reports once, not once for the press
                // and again for the release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mOnGroupListClickedListener != null) {
                        mOnGroupListClickedListener.groupClicked(v, mGroupData, null);
                    }
                }

                // Unlike the click report, this runs for every touch event, including down and
                // move.
                if (mGroupNameFocusListener != null) {
                    Rect r = new Rect();

                    mGroupEditTextName.getWindowVisibleDisplayFrame(r);

                    mGroupNameFocusListener.onGroupNameFocused(mGroupData.getGroupID());
                }

                // Returning false lets the EditText still handle the touch, so it places the
                // cursor and takes focus as usual.
                return false;
            }
        });

        mGroupDeleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnGroupListClickedListener != null) {
                    mOnGroupListClickedListener.groupClicked(v, mGroupData, null);

                }
            }

        });
    }

    public void setOnGroupNameFocusListener(GroupInterfaceManager.OnGroupNameFocusListener listener) {
        mGroupNameFocusListener = listener;
    }

    /**
     * Returns false until findLayout has found the name field.
     */
    public boolean getGroupNameIsFocused() {
        if (mGroupEditTextName == null) {
            return false;
        } else {
            return mGroupEditTextName.isFocused();
        }
    }

    public void setGroupNameFocus(boolean isFocus) {
        // Does nothing before findLayout has found the name field.
        if (mGroupEditTextName != null) {
            if (isFocus) {
                mGroupEditTextName.requestFocus();
            } else {
                mGroupEditTextName.clearFocus();
            }
        }
    }

    GroupInterfaceManager.OnGroupNameFocusListener mGroupNameFocusListener = null;

    private TextWatcher mGroupNameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The name in mGroupData follows every keystroke, with no separate save step.
            mGroupData.withGroupName(s.toString());
        }

    };

}
