/*
 * Shows the device's ringtones below a leading no-ringtone entry, previews the tapped one, and
 * returns the chosen position when OK is pressed. mSavedValue is the single selection state: an
 * index into mRingtoneList where 0 means no ringtone and index n is row n-1 of the RingtoneManager
 * cursor. RingtoneTaker builds the list on a background thread and attaches the adapter and tap
 * handler afterwards, so the list stays empty until it finishes. OK and Cancel both stop the
 * preview and close the dialog 300 ms after the tap, with OK passing the index as a one-element
 * string array.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

import java.util.ArrayList;

public class ManageRingtoneListDialogView extends CustomPopup {
    private final String  TAG = "ManageRingtoneListDialogView";
    private ListView mListView;

    private Context mContext;

    /**
     * Entry 0 is the no-ringtone item and each later entry is one cursor row; the checked flag,
     * not the ListView's choice, drives each row's check box.
     */
    private ArrayList<RingtoneItem> mRingtoneList;
    private RingtoneAdapter mRingtoneAdapter;
    private RingtoneManager mRingtoneMgr = null;
    /**
     * Ringtone currently previewed, kept so it can be stopped before a new one plays and when the
     * dialog closes.
     */
    private Ringtone mRingtone = null;

    private int mSavedValue;

    public ManageRingtoneListDialogView(Context context, String[] initValue, IDialogDismissRequestListener listener) {
        super(context, listener);
        mContext = context;

        // A null or empty array or a non-numeric first value falls back to 0, the no-ringtone
        // entry.
        try {
            mSavedValue = Integer.parseInt(initValue[0]);
        } catch (Exception e) {
            mSavedValue = 0;
        }

        makeDialog();
        // Started after makeDialog so mListView already exists when onPostExecute configures it.
        new RingtoneTaker().execute();
    }

    private void makeDialog() {
        inflateDialogView(R.layout.ims_ringtone_list_layout);
        mListView = (ListView) mMain.findViewById(R.id.ringtone_mgr_listview);
        mOK = (Button) mMain.findViewById(R.id.ims_ringtone_mgr_ok_button);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRingtone();
                        // For example, a selection at index 3 is returned as the array {"3"}.
                        String[] newValue = {String.valueOf(mSavedValue)};
                        clearViewWithNewValue(newValue);
                    }
                }, 300);

            }
        });
        mCancel = (Button) mMain.findViewById(R.id.ims_ringtone_mgr_cancel_button);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRingtone();
                        clearView();
                    }
                }, 300);
            }
        });

        addView();
    }

    /**
     * Stops any playing preview, then opens a fresh RingtoneManager and plays the ringtone at
     * mSavedValue - 1, the offset skipping the no-ringtone entry: index 3 plays cursor row 2. Any
     * exception is swallowed, so a failed preview is silent.
     */
    private void playRingtone() {
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }

        try {
            mRingtoneMgr = new RingtoneManager(mContext);
            Cursor c = mRingtoneMgr.getCursor();
            mRingtone = mRingtoneMgr.getRingtone(mSavedValue - 1);
            Log.d(TAG, "STUDENT_MONITORING:" + TAG + ": playRingtone(): mRingtone" + mRingtone);
            mRingtone.play();
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no preview exists or it has already finished.
     */
    private void stopRingtone() {
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }

    @Override
    protected void clearDialogView() {
        // Stops the preview before the view is cleared so sound does not outlast the dialog.
        stopRingtone();
        clearView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also stops the preview when the view leaves the window by a path other than OK or
        // Cancel.
        stopRingtone();
        super.onDetachedFromWindow();
    }

    private class RingtoneAdapter extends ArrayAdapter<RingtoneItem> {

        public RingtoneAdapter(Context context, ArrayList<RingtoneItem> items) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0, items);

        }

        class ViewHolder {
            CheckBox imageBtn;
            TextView textView;
        }

        /**
         * Reuses convertView through the ViewHolder tag and sets the check box from the item's
         * flag on every call, since a recycled row may carry another item's state. The check box
         * is made non-focusable so row taps reach the list's item click listener.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.ims_ringtone_item, null);
                holder = new ViewHolder();
                holder.imageBtn = (CheckBox) view.findViewById(R.id.ringtone_item_btn);
                holder.textView = (TextView) view.findViewById(R.id.ringtone_item_text);
                view.setTag(holder);
            }

            holder = (ViewHolder) view.getTag();
            RingtoneItem item = getItem(position);

            if (null != item) {
                holder.textView.setText(item.getName());
                if (mRingtoneList.get(position).getChecked()) {
                    holder.imageBtn.setChecked(true);
                } else {
                    holder.imageBtn.setChecked(false);
                }
                holder.imageBtn.setFocusable(false);
            }

            return view;
        }
    }

    /**
     * Holds one cursor row, with id, title and URI from columns 0, 1 and 2, plus the check flag
     * the adapter shows.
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

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getUri() {
            return mUri;
        }

        public boolean getChecked() {
            return mChecked;
        }

        public void setChecked(boolean check) {
            mChecked = check;
        }
    }

    private class RingtoneTaker extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Builds the list and adapter off the UI thread; onPostExecute then attaches them on
            // the UI thread.
            mRingtoneMgr = new RingtoneManager(mContext);
            mRingtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);
            Cursor cursor = mRingtoneMgr.getCursor();
            mRingtoneList = new ArrayList<RingtoneItem>();
            // The no-ringtone entry has no id or URI and always sits at index 0.
            mRingtoneList.add(new RingtoneItem(null, mContext.getResources()
                    .getString(R.string.ims_timer_no_ringtone), null));

            try {
                // On an empty cursor, moveToFirst leaves it after the last row, so only the
                // no-ringtone entry remains.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RingtoneItem item = new RingtoneItem(cursor.getString(0),
                            cursor.getString(1), cursor.getString(2));
                    Log.d(TAG, "STUDENT_MONITORING:" + TAG + ": RingtoneTaker: doInBackground: item"+ item);
                    mRingtoneList.add(item);
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                // Rows read before the failure stay in the list.
                Log.w(TAG, "Cannot manage ringtone because of " + ex.toString());
            } finally {
                cursor.close();
            }

            // mSavedValue must be a valid index into the list here, otherwise this throws in the
            // background task.
            mRingtoneList.get(mSavedValue).setChecked(true);
            mRingtoneAdapter = new RingtoneAdapter(mContext, mRingtoneList);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mListView.setAdapter(mRingtoneAdapter);
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setFocusable(false);
            mListView.setClickable(false);
            mListView.setLongClickable(false);
            mListView.setFocusableInTouchMode(false);
            mListView.setCacheColorHint(Color.TRANSPARENT);

            // Moves the check flag from the old index to the tapped one and previews it; tapping
            // index 0 only stops the preview. For example, tapping row 2 while 0 is selected
            // unchecks item 0, checks item 2 and plays cursor row 1.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mRingtoneList.get(mSavedValue).setChecked(false);
                    mSavedValue = position;
                    mRingtoneList.get(mSavedValue).setChecked(true);

                    if (position > 0) {
                        playRingtone();
                    } else {
                        stopRingtone();
                    }

                    mRingtoneAdapter.notifyDataSetChanged();
                }
            });
            // Scrolls so the saved row sits 200 pixels below the list's top.
            mListView.setSelectionFromTop(mSavedValue, 200);
        }
    }

}
