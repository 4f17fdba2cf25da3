/*
 * Shows a list of course students whose content delivery needs retrying, and resends the stored
 * payloads of the students the user checks. The constructor parses each JSON string in initValue
 * into mRetryMap, keyed by its targetId. makeDialog then builds the adapter from the server's
 * course student list and that map. Row clicks keep the select-all box in step with the checked
 * count, and the select-all box pushes its state to every row. Retry gathers the stored strings of
 * the checked students and returns them through clearViewWithNewValue. The adapter listens for
 * lesson changes from creation until the view is detached.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.SendContentsRetryListAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SendContentsRetryDialogView extends CustomPopup implements View.OnClickListener {

	private Context mContext;

	private Button mRetry;
	private Button mCancel;
	private ListView mRetryList;
	private SendContentsRetryListAdapter mRetryListAdapter;
	/**
	 * Maps each target id to every raw JSON string received for it, in input order, so one student
	 * can own several payloads.
	 */
	private HashMap<String, ArrayList<String>> mRetryMap;

	private CheckBox mRetrySelectAll;
	private LessonManager mLessonManager;

    ArrayList<ImsStudentInfo> mStudentsData = null;

	public SendContentsRetryDialogView(Context context, String[] initValue, IDialogDismissRequestListener mListener) {
		super(context, mListener);
		mContext = context;
		mLessonManager = LessonManager.getInstance(mContext);
		mRetryMap = new HashMap<String, ArrayList<String>>();
		// Must run before makeDialog, because the adapter is built from this map.
		makeRetryMap(initValue);
		makeDialog();
	}

	private void makeDialog(){

		inflateDialogView(R.layout.ims_send_contents_retry_dialog_view);
        mStudentsData = ImsCoreServerMgr.getInstance(mContext).getCourseStudentsList();
		mRetryListAdapter = new SendContentsRetryListAdapter(mContext, mStudentsData, mRetryMap);

		mRetry = (Button) mMain.findViewById(R.id.i_b_send_contents_retry_retry);
		mCancel = (Button) mMain.findViewById(R.id.i_b_send_contents_retry_cancel);

		mRetryList = (ListView) mMain.findViewById(R.id.i_lv_send_contents_retry);
		mRetryList.setAdapter(mRetryListAdapter);

		mRetrySelectAll = (CheckBox) mMain.findViewById(R.id.i_cb_send_contents_retry_select_all);
		// Rows start with whatever checked state the select-all box has in the layout.
		setAllItemChecked(mRetryList, mRetrySelectAll.isChecked());
		
		mRetryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any unchecked row clears select-all, and it is set only when every row is
				// checked: 3 rows with 3 checked sets it, and 3 rows with 2 checked clears it.
				if(mRetryList.getCount() > mRetryList.getCheckedItemCount()){
					mRetrySelectAll.setChecked(false);
				} else {
					mRetrySelectAll.setChecked(true);
				}
				mRetryListAdapter.notifyDataSetChanged();
			}
		});

		mCancel.setOnClickListener(this);
		mRetry.setOnClickListener(this);
		mRetrySelectAll.setOnClickListener(this);

		mLessonManager.registerILessonInfoChangedListener(mRetryListAdapter);
		// With no rows, the view is never added and the dialog closes itself 300 ms later with a
		// null result.
		if(mRetryListAdapter.getCount() == 0) {
			closeDialog((String[])null);
		} else {
			addView();
		}
		
		// Retry stays disabled unless at least one listed student is online; the loop stops at the
		// first online student.
		mRetry.setEnabled(false);
		for(int i = 0 ; i < mRetryListAdapter.getCount() ; i++){
			ImsStudentInfo info = (ImsStudentInfo) mRetryListAdapter.getItem(i);
			if(info.isOnline()){
				mRetry.setEnabled(true);
				break;
			}
		}
	}

	private void setAllItemChecked(ListView listView, boolean checked){
		for(int i = 0 ; i < listView.getCount() ; i++){
			listView.setItemChecked(i, checked);
		}
	}

	/**
	 * Entries are parsed in order. The first entry that is not valid JSON or lacks targetId
	 * silently ends parsing, and the entries before it stay in the map. A null array leaves the
	 * map empty.
	 */
	private void makeRetryMap(String[] retryList){
		try {
			for(int i = 0 ; i < retryList.length ; i++){
				JSONObject jsonObj = new JSONObject(retryList[i]);
				String id = jsonObj.getString("targetId");

				if(!mRetryMap.containsKey(id)){
					mRetryMap.put(id, new ArrayList<String>());
				}
				mRetryMap.get(id).add(jsonObj.toString());
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters before the base detach, so the adapter receives no lesson updates once the
		// dialog has left the window.
		mLessonManager.unregisterILessonInfoChangedListener(mRetryListAdapter);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void clearDialogView() {
		clearView();
	}

	@SuppressWarnings("unused")
	private void closeDialog() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearDialogView();
			}
		},300);
	}
	
	private void closeDialog(final String[] value) {
		// The close is deferred 300 ms on the calling thread's looper, so it runs after makeDialog
		// has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearViewWithNewValue(value);
			}
		},300);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.i_cb_send_contents_retry_select_all :
			for(int i = 0 ; i < mRetryList.getCount() ; i++){
				mRetryList.setItemChecked(i, mRetrySelectAll.isChecked());
			}
			break;
		case R.id.i_b_send_contents_retry_cancel :
			// Cancel closes at once with no result, without the 300 ms delay.
			clearView();
			break;
		case R.id.i_b_send_contents_retry_retry :
			JSONArray sendData = new JSONArray();
			ArrayList<String> sendDataArr = new ArrayList<String>();
			try {	
				// Payloads are collected in list order, and every string stored for a student is
				// added: 2 checked students holding 1 and 2 payloads yield a 3-element array.
				for(int i = 0 ; i < mRetryList.getCount() ; i++){
					if(mRetryList.isItemChecked(i)){
						ImsStudentInfo student = (ImsStudentInfo)mRetryList.getItemAtPosition(i);
						String studentId = student.getID();
						sendDataArr.addAll(mRetryMap.get(studentId));
					}
				}
				String[] array = new String[sendDataArr.size()];
				sendDataArr.toArray(array);
				clearViewWithNewValue(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
