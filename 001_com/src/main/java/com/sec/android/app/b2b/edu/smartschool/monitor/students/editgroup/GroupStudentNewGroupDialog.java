/*
 * Runs a dialog-style activity where the teacher picks how a new group is formed (a two-row
 * single-choice list) and a members-per-group count from 2 to 6, then returns the choice to the
 * caller. onCreate binds the views, attaches the handlers and then fills in defaults, and init
 * reads a GroupSettingData and an optional title from the launching intent. The count field is
 * guarded both by an input filter and by a text watcher that enables or disables the OK and step
 * buttons. OK writes the choices into the same GroupSettingData and sends it back under
 * "group_setting_data" with RESULT_OK; Cancel and the logo button return RESULT_CANCELED with no
 * data.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.List;

public class GroupStudentNewGroupDialog extends Activity {
    public static final int ASSIGN_GROUP = 2;
	public static final int RANDOM_GROUP = 1;
	private static final String CREATE_RESET_TITLE_TAG = "reset_title";
	
	/**
	 * Default count shown in the field; the MIN and MAX values below are the inclusive bounds that
	 * the step buttons and the text watcher enforce.
	 */
	private final int DEFAULT_STUDENT_NUMBER = 4;
    private final int DEFAULT_STUDENT_MIN_NUMBER = 2;
    private final int DEFAULT_STUDENT_MAX_NUMBER = 6;
    
    private EditText mTxtMaxNumber;
	private Button mIncreaseBtn;
	private Button mDecreaseBtn;
	
	private Button mLogoBtn;
	private Button mOkBtn;
	private Button mCancelBtn;
	private ListView mNewGroupDialogListView;
	private TextView mResetTitleView;
	private GroupStudentNewGroupDialogAdapter mListViewAdpater;
	private GroupSettingData mGroupSettingData = null;

	/**
	 * List row chosen by the user; starting at 1 preselects the second row, which carries the
	 * random-group label, and getGroupAssignment maps this value to the edit mode that OK sends
	 * back.
	 */
	private int mSelectListivewPostion = 1;
	
	/**
	 * Row positions as getGroupAssignment reads them: row 0 is the assign label and row 1 the
	 * random label added in findLayout.
	 */
	private final int NEW_GROUP_SETTING = 0;
	private final int RANDOM_GROUP_SETTING = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.ims_course_students_new_group_dialog);
        // Views must be bound before handlers attach to them, and init runs last so that its
        // setText of the default fires the text watcher and sets the initial button states.
        findLayout();
        setEventHandler();
        init();
    }

    private void init() {
    	// Setting "4" passes the input filter and fires afterTextChanged, which enables OK and
    	// both step buttons because 2 < 4 < 6.
    	mTxtMaxNumber.setText(String.valueOf(DEFAULT_STUDENT_NUMBER));
    	mResetTitleView = (TextView)findViewById(R.id.ims_common_popup_new_group_title);
    	Intent receivedIntent = getIntent();
        mGroupSettingData = receivedIntent.getParcelableExtra("group_setting_data");
        // The caller may omit the extra; a fresh GroupSettingData is then used, so the OK handler
        // always has an object to fill.
        if (mGroupSettingData == null) {
            mGroupSettingData = new GroupSettingData();
        }
        
        String title = receivedIntent.getExtras().getString(CREATE_RESET_TITLE_TAG);
        // The title view keeps its layout text unless the caller passes a "reset_title" extra.
        if (title!= null){
        	mResetTitleView.setText(title);
        }
        MLog.d("students list size : "+mGroupSettingData.getInitGroupMaxStudentCount());
	}

	private void findLayout() {
    	mTxtMaxNumber = (EditText)findViewById(R.id.ims_course_student_create_group_txt_number);
    	mIncreaseBtn = (Button)findViewById(R.id.ims_course_create_group_btn_increase);
    	mDecreaseBtn = (Button)findViewById(R.id.ims_course_create_group_btn_decrease);
    	mOkBtn = (Button)findViewById(R.id.ims_course_create_group_btn_ok);
    	mCancelBtn = (Button)findViewById(R.id.ims_course_create_group_btn_cancel);
    	mLogoBtn = (Button)findViewById(R.id.ims_common_popup_new_group_logo);
		mListViewAdpater = new GroupStudentNewGroupDialogAdapter(getApplicationContext());
		mNewGroupDialogListView = (ListView) findViewById(R.id.ims_group_dialog_listview);
		mNewGroupDialogListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mNewGroupDialogListView.setCacheColorHint(0);
		mNewGroupDialogListView.setDrawSelectorOnTop(false);
		mNewGroupDialogListView.setClickable(true);
		mNewGroupDialogListView.setAdapter(mListViewAdpater);
		List<String> mGroupDialogData = new ArrayList<String>();
		mGroupDialogData.add(getApplicationContext().getResources().getString(R.string.group_new_group_assign));
		mGroupDialogData.add(getApplicationContext().getResources().getString(R.string.group_new_group_random));
		// setCourseData must come before setItemClickIndex, because the click index only marks
		// check-status entries that setCourseData has already created.
		mListViewAdpater.setCourseData(mGroupDialogData);
		mListViewAdpater.notifyDataSetChanged();
		mListViewAdpater.setItemClickIndex(mSelectListivewPostion);
		
		mNewGroupDialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A row tap moves the single selection; the adapter redraws so that only
                        // this row is checked and highlighted.
                        mSelectListivewPostion = position;
                        mListViewAdpater.setItemClickIndex(mSelectListivewPostion);
                        mListViewAdpater.notifyDataSetChanged();
                    }
		});
    }
    
    private void setEventHandler() {
    	mTxtMaxNumber.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                        // The field is empty only after a deletion, since the filter accepts ""
                        // but no invalid digit; then OK and both step buttons are disabled.
                        if (mTxtMaxNumber.getText().length() > 0) {
                            mOkBtn.setEnabled(true);
                            mIncreaseBtn.setEnabled(true);
                            mDecreaseBtn.setEnabled(true);

                            int curNum = Integer.parseInt(mTxtMaxNumber.getText().toString());

                            // At the bounds one step button is turned off, e.g. 6 disables
                            // increase and 2 disables decrease, while values in between keep both
                            // enabled.
                            if (curNum >= DEFAULT_STUDENT_MAX_NUMBER)
                                mIncreaseBtn.setEnabled(false);

                            if (curNum <= DEFAULT_STUDENT_MIN_NUMBER)
                                mDecreaseBtn.setEnabled(false);
                        } else {
                            mOkBtn.setEnabled(false);
                            mIncreaseBtn.setEnabled(false);
                            mDecreaseBtn.setEnabled(false);
                        }
                    }
		});
		mIncreaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int curNum = Integer.parseInt(mTxtMaxNumber.getText().toString());
				// The bound check repeats the watcher's rule, so a click never takes the value
				// past 6 or below 2 even if the button is still enabled.
				if (curNum < DEFAULT_STUDENT_MAX_NUMBER)
					mTxtMaxNumber.setText(String.valueOf(curNum + 1));
			}
		});
		mDecreaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int curNum = Integer.parseInt(mTxtMaxNumber.getText().toString());
				if (curNum > DEFAULT_STUDENT_MIN_NUMBER)
					mTxtMaxNumber.setText(String.valueOf(curNum - 1));
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode comes from the selected row, and the count is parsed from the field,
				// which is non-empty here because the watcher disables OK when it is empty.
				mGroupSettingData.withisGroupViewEditable(true)
				                 .withGroupEditMode(getGroupAssignment())
				                 .withInitBackgroundMemberCount(Integer.parseInt(mTxtMaxNumber.getText().toString()));
				Intent sendedIntent = new Intent();
				sendedIntent.putExtra("group_setting_data", mGroupSettingData);
				setResult(RESULT_OK, sendedIntent);
				finish();
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
		mLogoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
		
		// Only allow an empty field or a single digit from 2 to 6
		InputFilter[] filters = new InputFilter[]{
                            new InputFilter(){
                               @Override
                               public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                                   // Pure deletions (end == start) always pass, so the user can
                                   // clear the field.
                                   if ( end > start ) {
                                       String destTxt = dest.toString();
                                       // The text the field would hold after this edit is built by
                                       // splicing the new characters over dest[dstart, dend); e.g.
                                       // typing "5" after "4" gives "45", which fails the pattern.
                                       String resultingTxt = destTxt.substring(0, dstart) +source.subSequence(start, end)+ destTxt.substring(dend);
                                       if (!resultingTxt.matches ( "[2-6]?" )) {
                                           // Returning "" drops the inserted characters, and
                                           // returning null below keeps the edit as typed.
                                           return "";
                                       }
                                   }
                               return null;
                               }
                            }};
		mTxtMaxNumber.setFilters(filters); 
	}
    
    /**
     * Row 0 gives mode 0, row 1 gives mode 2, and any other position falls through to -1.
     */
    private int getGroupAssignment() {
        int resultmode = -1;
        switch(mSelectListivewPostion){
            case NEW_GROUP_SETTING:
                MLog.d("course_create_group_radioBtn_assignMember");
                resultmode = 0;
                break;
            case RANDOM_GROUP_SETTING:
                MLog.d("course_create_group_radioBtn_randomMember");
                resultmode = 2;
                break;
            default:
                break;
        }
        return resultmode;
    }
}
