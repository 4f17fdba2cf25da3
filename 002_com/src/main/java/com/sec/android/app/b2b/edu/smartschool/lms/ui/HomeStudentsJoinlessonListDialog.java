/*
 * Lists the temporary classes carried in the "data" parcelable and lets a student pick one to
 * join. It returns the chosen class's ID, name and teacher IP to the caller. makeList wraps the
 * parcel's class list in HomeStudentslessonListAdapter, and initListView binds that adapter to the
 * list. Tapping a class with an empty password returns at once. Any other tap starts
 * HomeStudentsJoinlessonPwdDialog for a result, and the fields filled before that launch are
 * reused in onActivityResult once the dialog reports RESULT_OK. On both paths the teacher ID and
 * name are stored through LMSBasicInfo before the result is set.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

public class HomeStudentsJoinlessonListDialog extends BaseActivity {
	Context mContext = null;
	private String TAG = "HomeStudentsJoinlessonListDialog";
	/**
	 * Request code for the password dialog. onActivityResult accepts a result only when this code
	 * and RESULT_OK both match.
	 */
	private static final int RESULT_START_JOIN_LESSON = 258;
	private Button txtCancel;
	private HomeStudentslessonListAdapter mlistAdapter;
	private ListView Listlesson;
	private String mlessonName = null;
	private int mId = 0;
	private String mNetInfo = null;
	
	private String mTeacherName = null;
	private int mTeacherId = 0;

	private HomeJoinClassDataParcelable mReceivedData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.lms_home_students_lesson_list);
		setFinishOnTouchOutside(false);

		mContext = this.getBaseContext();
		// Must be read before makeList, which passes this parcel's class list to the adapter.
		mReceivedData = this.getIntent().getExtras().getParcelable("data");

		findLayout();

		makeList();
		initListView();
		setEventHandler();
	}

	private void findLayout() {

		Listlesson = (ListView) findViewById(R.id.lms_students_joinlesson_list);
		txtCancel = (Button) findViewById(R.id.lms_students_joinlesson_list_cancel);
	}

	private void setEventHandler() {
		txtCancel.setOnClickListener(btnCancelListener);
	}

	private final OnClickListener btnCancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void initListView() {
		Listlesson.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A cache color hint of 0 is fully transparent, matching the transparent window
		// background.
		Listlesson.setCacheColorHint(0);
		Listlesson.setOnItemClickListener(new HomeStudentsJoinlessonListItemClickListener());
		Listlesson.setAdapter(mlistAdapter);
	}

	private class HomeStudentsJoinlessonListItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.e(TAG, " onItemClick List parent = " + parent + "position = " + position);
			try {
				int len = 0;

				// A null password throws here and the catch below swallows it, so the tap does
				// nothing.
				String password = mReceivedData.getTempClass().get(position).getPassword();
				len = password.length();

				if (password.equalsIgnoreCase("") || len == 0) {
					mlessonName = mReceivedData.getTempClass().get(position).getlessonName();
					mId = mReceivedData.getTempClass().get(position).getId();
					mNetInfo = mReceivedData.getTempClass().get(position).getTeacherIp();
					mTeacherName = mReceivedData.getTempClass().get(position).getTeacherName();
					mTeacherId = mReceivedData.getTempClass().get(position).getTeacherId();
					
					// Stored before setResult and finish, the same as on the password-dialog path
					// in onActivityResult.
					setTempClassTeacherInfo();
					
					Intent i = new Intent();
					// The int ID goes out as a String, so 7 becomes "7". No password is included
					// in this result.
					i.putExtra("moduleID", String.valueOf(mId));
					i.putExtra("moduleName", mlessonName);
					i.putExtra("netInfo", mNetInfo);
					setResult(RESULT_OK, i);
					finish();

				} else {

					startPasswordDialog(position);

				}

			} catch (Exception e1) {
				e1.printStackTrace();

			}
		}
	}

	/**
	 * Fills the same fields that onActivityResult later sends back, because the password dialog
	 * returns only a result code and no lesson data. The expected password travels to that dialog,
	 * which does the comparison.
	 */
	private void startPasswordDialog(int position) {
		Intent intent = new Intent(HomeStudentsJoinlessonListDialog.this, HomeStudentsJoinlessonPwdDialog.class);
		mlessonName = mReceivedData.getTempClass().get(position).getlessonName();
		mId = mReceivedData.getTempClass().get(position).getId();
		String password = mReceivedData.getTempClass().get(position).getPassword();
		mNetInfo = mReceivedData.getTempClass().get(position).getTeacherIp();
		mTeacherName = mReceivedData.getTempClass().get(position).getTeacherName();
		mTeacherId = mReceivedData.getTempClass().get(position).getTeacherId();

		intent.putExtra("lessonName", mlessonName);
		intent.putExtra("password", password);
		intent.putExtra("id", mId);
		this.startActivityForResult(intent, RESULT_START_JOIN_LESSON);

	}

	private void makeList() {
		try {
			mlistAdapter = new HomeStudentslessonListAdapter(mContext);
			// If mReceivedData is null, this line throws after the adapter already exists. The
			// adapter then keeps null data, and its getCount reports 0 rows.
			mlistAdapter.setData(mReceivedData.getTempClass());
			mlistAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	private void setTempClassTeacherInfo(){
        LMSBasicInfo.setStartTempClassTeacherId(String.valueOf(mTeacherId));
        LMSBasicInfo.setstartTempClassTeacherName(mTeacherName);	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or mismatched result falls through, so the list stays open for another
		// choice.
		if ((resultCode == RESULT_OK) && (requestCode == RESULT_START_JOIN_LESSON)) {
			setTempClassTeacherInfo();
			Intent i = new Intent();
			i.putExtra("moduleID", String.valueOf(mId));
			i.putExtra("moduleName", mlessonName);
			i.putExtra("netInfo", mNetInfo);
			setResult(RESULT_OK, i);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.lms_home_students_lesson_list);
		setFinishOnTouchOutside(false);

		mContext = this.getBaseContext();
		// The list is rebuilt from the original launching intent, and a new adapter replaces the
		// old one.
		mReceivedData = this.getIntent().getExtras().getParcelable("data");

		findLayout();

		makeList();
		initListView();
		setEventHandler();

	}

}
