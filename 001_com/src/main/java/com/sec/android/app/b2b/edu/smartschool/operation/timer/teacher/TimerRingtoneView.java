/*
 * Ringtone picker shown as a view. It lists the device's ringtones followed by a "no ringtone"
 * entry, previews the entry the user taps, and on OK stores the chosen index and URI in
 * ImsPreferences. The choice is held as an index, mSavedValue, which is read from preferences at
 * construction and mirrored by the checked flag of the item at that index. OK, Cancel and
 * releasing Back all end by calling chosenRingtone. A playing preview stops on Back or when the
 * view leaves its window.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;

import java.util.ArrayList;

class TimerRingtoneView extends LinearLayout{
	private final String TAG = getClass().getSimpleName();

	private ITimerController mTimerController;

	private Context mContext;
	private View mView;

	private RingtoneManager mRingtoneMgr = null;
	private Ringtone mRingtone = null;
	private Button mOK;
	private Button mCancel;

	private ImsPreferences mDataMgr;
	private ArrayList<RingtoneItem> mRingtoneList;
	private ListView mListView;
	/**
	 * Position in mRingtoneList of the current choice. Preferences store this index, so it is
	 * clamped when the list is rebuilt.
	 */
	private int mSavedValue;
	private RingtoneAdapter mRingtoneAdapter;

	public TimerRingtoneView(Context context, ITimerController TimerController) {
		super(context);
		mContext = context;

		mTimerController = TimerController;

		mDataMgr = ImsPreferences.getInstance(mContext);

		mSavedValue = mDataMgr.getRingtone();

		// makeDialog must run first because makeRingtoneList uses the mListView it finds.
		makeDialog();
		makeRingtoneList();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the preview so that no sound continues after the picker is removed.
		stopRingtone();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int keycode = event.getKeyCode();
		
		// Only the release of Back is consumed here and returns true. All other events, including
		// the press of Back, go to the superclass.
		if(event.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK){
			stopRingtone();
			mTimerController.chosenRingtone();
		}else{
			result = super.dispatchKeyEvent(event);
		}
		
		return result;
	}
	private void makeDialog() {
		LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView =	vi.inflate(R.layout.ims_ringtone_list_layout ,this, true);

		mListView =(ListView)findViewById(R.id.ringtone_mgr_listview);
		mOK = (Button)findViewById(R.id.ims_ringtone_mgr_ok_button);
		mOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDataMgr.setRingtone(mSavedValue);
				// For the trailing "no ringtone" entry the stored URI is null.
				mDataMgr.setRingtoneUri(mRingtoneList.get(mSavedValue).getUri());
				mTimerController.chosenRingtone();
			}
		});

		mCancel = (Button)findViewById(R.id.ims_ringtone_mgr_cancel_button);
		mCancel.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTimerController.chosenRingtone();
			}
		});
	}

	private void playRingtone(){
		// Stops any earlier preview so that two previews never overlap.
		if ((mRingtone != null) && mRingtone.isPlaying()) {
			mRingtone.stop();
		}

		// Any exception while the ringtone is loaded or played is swallowed, so the preview is
		// silently skipped.
		try {
			mRingtoneMgr = new RingtoneManager(mContext); 
			mRingtone = RingtoneManager.getRingtone(mContext, Uri.parse(mRingtoneList.get(mSavedValue).getUri())); 
			Log.d(TAG,"STUDENT_MONITORING: TimerRingtoneView: playRingtone: mRingtone... " +mRingtone );
			mRingtone.play(); 
		} catch (Exception e) {

		}
	}

	private void stopRingtone(){
		if ((mRingtone != null) && mRingtone.isPlaying()){
			mRingtone.stop();
		}
	}
	
	private void makeRingtoneList() {
		mRingtoneMgr = new RingtoneManager(mContext); 
		mRingtoneMgr.setType(RingtoneManager.TYPE_RINGTONE); 

		Cursor mCursor = mRingtoneMgr.getCursor();
		mRingtoneList = new ArrayList<RingtoneItem>();

		try {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				// The cursor position doubles as the list index, so the list entries line up with
				// getRingtoneUri positions.
				int position = mCursor.getPosition();
				RingtoneItem item = new RingtoneItem(mCursor.getString(RingtoneManager.ID_COLUMN_INDEX), 
						mCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), 
						mRingtoneMgr.getRingtoneUri(position).toString());
				Log.d(TAG,"STUDENT_MONITORING:TimerRingtoneView: makeRingtoneList: position... " +position);
				Log.d(TAG,"STUDENT_MONITORING:TimerRingtoneView: makeRingtoneList: item... " +item);
								
				mRingtoneList.add(item);
				mCursor.moveToNext();
			}

			// The "no ringtone" entry is always added last, with a null id and URI.
			mRingtoneList.add(new RingtoneItem(null, mContext.getResources().getString(R.string.ims_timer_no_ringtone)
					, null));
		} catch (Exception e) {
			// An exception leaves a partial list, which may lack the "no ringtone" entry.
			Log.w(TAG, "Cannot manage ringtone because of " + e.toString());
		} finally {
			mCursor.close();
		}

		// A stored index past the end of the current list falls back to the last entry.
		if (mSavedValue >= mRingtoneList.size()) {
			// Example: a saved index of 12 with 8 entries becomes 7. Math.max keeps 0 when the
			// list is empty.
			mSavedValue = Math.max(0, mRingtoneList.size() - 1);
		}
		if (!mRingtoneList.isEmpty()) {
			mRingtoneList.get(mSavedValue).setChecked(true);
		}
		mRingtoneAdapter = new RingtoneAdapter(mContext, mRingtoneList);
		mListView.setAdapter(mRingtoneAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setFocusable(false);
		mListView.setClickable(false);
		mListView.setLongClickable(false);
		mListView.setFocusableInTouchMode(false);
		mListView.setCacheColorHint(Color.TRANSPARENT);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The old flag is cleared before the index moves, so only the chosen row stays
				// checked.
				mRingtoneList.get(mSavedValue).setChecked(false);
				mSavedValue = position;
				mRingtoneList.get(mSavedValue).setChecked(true);
				// Tapping index 0 stops any preview, and any other index starts one.
				if(position > 0) {
					playRingtone();
				} else {
					stopRingtone();
				}
				// Redraws the rows so the check boxes show the new flags.
				mRingtoneAdapter.notifyDataSetChanged();
			}
		});
		// Scrolls the chosen entry into view, 200 pixels below the top of the list.
		mListView.setSelectionFromTop(mSavedValue, 200);
	}

	private class RingtoneAdapter extends ArrayAdapter<RingtoneItem> {
		public RingtoneAdapter(Context context, ArrayList<RingtoneItem> data) {
			super(context, 0, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// Rows are recycled, and the ViewHolder kept in the view's tag saves a new lookup of
			// the child views on every bind.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.ims_ringtone_item, null);
				holder = new ViewHolder();
				holder.imageBtn = (CheckBox) view.findViewById(R.id.ringtone_item_btn);
				holder.textView = (TextView) view.findViewById(R.id.ringtone_item_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			RingtoneItem item = getItem(position);
			if (item != null) {
				holder.textView.setText (item.getName());
				if (mRingtoneList.get(position).getChecked()) {
					holder.imageBtn.setChecked(true);
				} else {
					holder.imageBtn.setChecked(false);
				}
				// Keeping the check box unfocusable stops it from taking focus from the list row.
				holder.imageBtn.setFocusable(false); 
			}

			return view;
		}

		class ViewHolder {
			CheckBox imageBtn;
			TextView textView;
		}
	}

	/**
	 * One list row: the cursor's id and title, a URI string and the checked flag that the adapter
	 * draws.
	 */
	private class RingtoneItem {
		private String mId;
		private String mName;
		private String mUri;
		private boolean mChecked;

		public RingtoneItem(String id, String name, String uri) {
			mId = id;
			mName = name;
			mUri = uri;
			mChecked = false;
		}

		public String getId(){
			return mId;
		}

		public String getName(){
			return mName;
		}

		public String getUri(){
			return mUri;
		}

		public boolean getChecked(){
			return mChecked;
		}

		public void setChecked(boolean check){
			mChecked = check;
		}
	}
}
