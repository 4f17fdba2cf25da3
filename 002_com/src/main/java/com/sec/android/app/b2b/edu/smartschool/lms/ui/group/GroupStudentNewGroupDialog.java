/*
 * Activity shown as a dialog where the user picks a group size from 2 to 6 and one of two grouping
 * modes, then hands an updated GroupSettingData back to the caller. onCreate builds the views,
 * wires the handlers, then init reads the incoming settings from the intent, or makes a new one if
 * none came. A row click in the list stores its position in mSelectListivewPostion. OK turns that
 * position into an edit-mode code, writes it with the typed size into the settings, and returns
 * them with RESULT_OK. A configuration change rebuilds the layout and restores the typed text and
 * the selected row.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupStudentNewGroupDialog extends BaseActivity {
    private static final String TAG = "GroupStudentNewGroupDialog";

    public static final int RANDOM_GROUP = 1;
    public static final int ASSIGN_GROUP = 2;

    private EditText txtMaxNumber;
    private Button increaseBtn;
    private Button decreaseBtn;

    private GroupSettingData mGroupSettingData = null;

    private ListView mNewGroupDialogListView = null;
    private GroupStudentNewGroupDialogAdapter mListViewAdpater = null;
    /**
     * Bounds for the size field: the plus and minus buttons and the input filter keep it within
     * 2..6, and it starts at 4.
     */
    private final int DEFAULT_STUDENT_MIN_NUMBER = 2;
    private final int DEFAULT_STUDENT_MAX_NUMBER = 6;
    private final int DEFAULT_STUDENT_INIT_NUMBER = 4;
    private Button okBtn;
    private Button cancelBtn;

    /**
     * Row indices in the option list, matching the order the strings are added in findLayout: 0 is
     * the assign row, 1 is the random row.
     */
    private final int NEW_GROUP_SETTING = 0;
    private final int RANDOM_GROUP_SETTING = 1;
    /**
     * Defaults to 1 so that it agrees with the random row being preselected through
     * setItemClickIndex(RANDOM_GROUP_SETTING).
     */
    private int mSelectListivewPostion = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background, so only the dialog layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.course_students_new_group_dialog);

        // findLayout must run first, because setEventHandler and init both use the views it
        // assigns.
        findLayout();
        setEventHandler();
        init();
    }

    private void init() {
        // Resets the field to 4 on every call, so onConfigurationChanged restores the saved text
        // after calling this.
        txtMaxNumber.setText(String.valueOf(DEFAULT_STUDENT_INIT_NUMBER));

        // Falls back to a default GroupSettingData when the extra is missing, so the OK handler
        // always has an object to update.
        mGroupSettingData =(GroupSettingData) getIntent().getParcelableExtra("group_setting_data");
        if (mGroupSettingData == null) {
            mGroupSettingData = new GroupSettingData();
        }
        Log.d(TAG, "students list size : "+ mGroupSettingData.getInitGroupMaxStudentCount());
    }

    private void findLayout() {
        txtMaxNumber = (EditText) findViewById(R.id.course_student_create_group_txt_number);
        increaseBtn = (Button) findViewById(R.id.course_create_group_btn_increase);
        decreaseBtn = (Button) findViewById(R.id.course_create_group_btn_decrease);
        okBtn = (Button) findViewById(R.id.course_create_group_btn_ok);
        cancelBtn = (Button) findViewById(R.id.course_create_group_btn_cancel);

        mListViewAdpater = new GroupStudentNewGroupDialogAdapter(getApplicationContext());
        mNewGroupDialogListView = (ListView) findViewById(R.id.group_dialog_listview);
        mNewGroupDialogListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mNewGroupDialogListView.setCacheColorHint(0);
        mNewGroupDialogListView.setDrawSelectorOnTop(false);
        mNewGroupDialogListView.setClickable(true);

        mNewGroupDialogListView.setAdapter(mListViewAdpater);

        // The order matters: index 0 (assign) and index 1 (random) are the positions
        // getGroupAssignment maps to mode codes.
        List<String> mGroupDialogData = new ArrayList<String>();
        mGroupDialogData.add(getApplicationContext().getResources().getString(R.string.group_new_group_assign));
        mGroupDialogData.add(getApplicationContext().getResources().getString(R.string.group_new_group_random));
        mListViewAdpater.setCourseData(mGroupDialogData);
        mListViewAdpater.notifyDataSetChanged();

        // This must come after setCourseData, because the adapter's check flags are created there;
        // called earlier, no row would be marked.
        mListViewAdpater.setItemClickIndex(RANDOM_GROUP_SETTING);
        mNewGroupDialogListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept for getGroupAssignment when OK is pressed; the adapter is redrawn so that
                // only this row shows as checked.
                mSelectListivewPostion = position;

                mListViewAdpater.setItemClickIndex(mSelectListivewPostion);
                mListViewAdpater.notifyDataSetChanged();
            }

        });

    }

    private void setEventHandler() {
        txtMaxNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables OK and plus/minus, since their handlers call
                // Integer.parseInt on the text, which would throw on "".
                if (txtMaxNumber.getText().length() > 0) {
                    okBtn.setEnabled(true);
                    increaseBtn.setEnabled(true);
                    decreaseBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                    increaseBtn.setEnabled(false);
                    decreaseBtn.setEnabled(false);
                }
            }
        });
        increaseBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The filter keeps the text to a single digit from 2 to 6. For example, at "5" a
                // press sets "6", and at "6" the text stays the same.
                int curNum = Integer.parseInt(txtMaxNumber.getText().toString());
                if (curNum < DEFAULT_STUDENT_MAX_NUMBER) {
                    txtMaxNumber.setText(String.valueOf(++curNum));
                }
            }
        });

        decreaseBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int curNum = Integer.parseInt(txtMaxNumber.getText().toString());
                // Mirror of the increase handler: at "2" nothing changes, at "3" it becomes "2".
                if (curNum > DEFAULT_STUDENT_MIN_NUMBER) {
                    txtMaxNumber.setText(String.valueOf(--curNum));
                }
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The mode code is 0 or 2 from getGroupAssignment, and the member count is the
                // digit currently in the field.
                mGroupSettingData.withisGroupViewEditable(true)
                                 .withGroupEditMode(getGroupAssignment())
                                 .withInitBackgroundMemberCount(Integer.parseInt(txtMaxNumber.getText().toString()));

                Intent sendedIntent = new Intent();
                sendedIntent.putExtra("group_setting_data", mGroupSettingData);

                setResult(RESULT_OK, sendedIntent);
                finish();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No data is returned, so the caller gets no changed settings.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
        /* studentnumber number range 2~6 */
        // Define InputFilter
        InputFilter[] filters = new InputFilter[1];
        // Builds the text as it would read after the edit and rejects the edit by returning ""
        // unless that text matches "[2-6]?", meaning empty or one digit from 2 to 6. For example,
        // with "4" in the field, typing "5" gives "45" and is dropped, and replacing the 4 with 7
        // gives "7" and is dropped. Deletions have an empty source (end == start), so they skip
        // the check, which lets the field be cleared.
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end)
                            + destTxt.substring(dend);
                    if (!resultingTxt.matches("[" + DEFAULT_STUDENT_MIN_NUMBER + "-" + DEFAULT_STUDENT_MAX_NUMBER
                            + "]?")) {

                        return "";
                    }
                }
                // null keeps the source text unchanged.
                return null;
            }

        };
        txtMaxNumber.setFilters(filters);
    }

    /**
     * Maps the selected row to a mode code: row 0 gives 0, row 1 gives 2, and any other position
     * gives -1.
     */
    private int getGroupAssignment() {
        int groupAssignment = -1;
        switch (mSelectListivewPostion) {
        case NEW_GROUP_SETTING:
            Log.d(TAG, "course_create_group_radioBtn_assignMember");
            groupAssignment = 0;
            break;
        case RANDOM_GROUP_SETTING:
            Log.d(TAG, "course_create_group_radioBtn_randomMember");
            groupAssignment = 2;
            break;
        }
        return groupAssignment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The text is read before setContentView replaces the views, because the new field would
        // otherwise show only init's default of 4.
        String curNumText = txtMaxNumber.getText().toString();
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.course_students_new_group_dialog);
        setFinishOnTouchOutside(false);
        findLayout();
        // The adapter that findLayout just created has the random row selected, so the user's
        // choice is applied again here.
        mListViewAdpater.setItemClickIndex(mSelectListivewPostion);
        setEventHandler();
        // init runs again and re-reads the settings extra from the intent, then the line below
        // restores the text the user had.
        init();
        txtMaxNumber.setText(curNumText);
    }
}
