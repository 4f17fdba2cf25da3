/*
 * Shows an activity listing context-menu actions for a library item. The action set is picked from
 * the "type" intent extra, and the "name" extra appears as a header row that cannot be selected.
 * Tapping an action returns RESULT_OK with the item's name and "fullPath" extras, plus a "type" of
 * delete or details where the action has one, and then closes the activity. The menu arrays hold
 * string resource ids, which serve both as labels in the adapter and as the keys the click handler
 * switches on.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class LibraryContextualDialog extends Activity implements AdapterView.OnItemClickListener {

	private String mfolderName = null;
	private String mfullPath = null;

	public static final int TYPE_FOLDER = 10;
	public static final int TYPE_FILES = 11;
	public static final int TYPE_TIMES = 12;

	private ListView mListView = null;

	private int[] contextualMenuRef;

	private int[] contentsFolderMenu = {R.string.students_rename_category};
	private int[] contentsFileMenu = {R.string.dialog_progress_content_download_title, R.string.common_delete};
	private int[] contentsTimeMenu = {R.string.common_delete, R.string.library_file_view_details};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lms_library_contextual_dialog);

		contextualMenuRef = null;

		mListView = (ListView)findViewById(R.id.library_contextual_list);
		mListView.setDrawingCacheEnabled(false);
		setData();
	}

	@SuppressLint("InflateParams")
	private void setData() {
		mfolderName = "";
		// Prefixing an empty string turns a missing extra into the text "null" rather than a null
		// reference.
		mfolderName = mfolderName+getIntent().getStringExtra("name");
		int type = getIntent().getIntExtra("type",0);
		// A type other than the three constants leaves contextualMenuRef null, and onItemClick
		// then ignores taps.
		getMenuListForType(type);

		mfullPath = getIntent().getStringExtra("fullPath");

		View v = LayoutInflater.from(getBaseContext()).inflate(android.R.layout.simple_list_item_1, null);
		if(v != null) {
			v.setBackgroundColor(0xBBe08a00);
			TextView tv = (TextView) v.findViewById(android.R.id.text1);
			tv.setText(mfolderName);

			// Passing false makes the header unselectable; list positions still count it, which
			// onItemClick accounts for.
			mListView.addHeaderView(v, "", false);
		}

		mListView.setAdapter(new LibraryContextDialogAdapter());
		mListView.setOnItemClickListener(this);
	}

	private void getMenuListForType(int type) {
		switch(type) {
			case TYPE_FOLDER :
				contextualMenuRef = contentsFolderMenu;
				break;
			case TYPE_TIMES:
				contextualMenuRef = contentsTimeMenu;
				break;
			case TYPE_FILES:
				contextualMenuRef = contentsFileMenu;
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(contextualMenuRef != null) {
			Intent data = new Intent();
			// Subtracting the header count maps the tapped position back to a menu index; with one
			// header, position 1 is the first action.
			switch(contextualMenuRef[position-mListView.getHeaderViewsCount()]) {
				// Download returns an empty result intent. Rename returns the name and path
				// without a "type" extra.
				case R.string.dialog_progress_content_download_title:
					break;
				case R.string.common_delete :
					data.putExtra("type", "delete");
					data.putExtra("foldername", mfolderName);
					data.putExtra("fullPath", mfullPath);
					break;
				case R.string.library_file_view_details:
					data.putExtra("type", "details");
					data.putExtra("foldername", mfolderName);
					data.putExtra("fullPath", mfullPath);
					break;
				case R.string.students_rename_category:
					data.putExtra("foldername", mfolderName);
					data.putExtra("fullPath", mfullPath);
					break;
			}
			// Every handled tap returns RESULT_OK, including the download entry, which adds no
			// extras.
			setResult(RESULT_OK, data);
			finish();
		}
	}


	/**
	 * Lists the current action set; getView passes each entry to setText as a string resource id.
	 */
	public class LibraryContextDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contextualMenuRef.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(android.R.layout.simple_list_item_1, null);
			}
			if(convertView != null) {
				TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
				tv.setText(contextualMenuRef[position]);
			}
			return convertView;
		}
	}
}
