/*
 * Shows a full list of recipient addresses in a dropdown-style activity, taking the addresses and
 * a right margin from the launching intent. onCreate reads the extras, sets the layout, then
 * positions the root layout and fills the list. The activity ends itself when stopped, when a
 * press lands outside the root layout, or on a configuration change, where it first returns
 * RESULT_OK with a reopen_request extra set to true.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

/* Popup Window (Activity) display Selected Recipient List */

public class RecipientMorePopup extends Activity {
	public static final String DROPDOWN_SELECTED = "DropdownSelected";
	/**
	 * Height cap in scaled pixels; setList multiplies it by scaledDensity and applies it only when
	 * more than five addresses are shown.
	 */
	public static final int RECIPIENT_MORE_POPUP_MAX_HEIGHT = 360; 
	/**
	 * Also the default right margin when the intent has no button_right_margin; setPosition adds
	 * three times this value to the margin it reads.
	 */
	public static final int ARROW_LAYOUT_WIDTH_HALF = 20;
	
	private ListView mListView = null;

	private String [] mAddress;
	private int mLayoutRightMargin;
	
	private LinearLayout mView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The address extra must be present, because setList reads mAddress.length without a null
		// check.
		mAddress = intent.getStringArrayExtra("address");
		mLayoutRightMargin = intent.getIntExtra("button_right_margin", ARROW_LAYOUT_WIDTH_HALF);	
		
		setContentView(R.layout.message_recipients_more);
		
		mView = (LinearLayout) findViewById(R.id.recipient_dropdown_root_layout);
		mListView = (ListView)findViewById(R.id.recipient_dropdown_list); 
		setPosition();
		setList();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListView.setAdapter(null);
	}

	@Override
	protected void onStop() { 
		super.onStop();
		// Finishing on stop means the popup is gone once it is hidden, so returning to the caller
		// shows no popup.
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		Intent intent = new Intent();
		intent.putExtra("reopen_request", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is tested; a press outside mView's visible rectangle closes the popup,
		// and every event still goes on to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Rect r = new Rect();
			mView.getGlobalVisibleRect(r);			
			if ( !r.contains((int)event.getX(), (int)event.getY()) ) {
				finish();
			}	
		}
		return super.onTouchEvent(event);
	}
	
	private void setPosition(){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mView.getLayoutParams();
		// Example: with the default margin of 20, rightMargin becomes 20 + 20*3 = 80 pixels.
		lp.rightMargin = mLayoutRightMargin + ARROW_LAYOUT_WIDTH_HALF*3;
		mView.setLayoutParams(lp);
		setList();
	}

	private void setList() {
		// Example: at a scaledDensity of 2.0 the cap is 360 * 2.0 = 720 pixels.
		int maxHeight = (int)(RECIPIENT_MORE_POPUP_MAX_HEIGHT * getResources().getDisplayMetrics().scaledDensity);
		mListView.setDividerHeight(0);
		ViewGroup.LayoutParams lp = mListView.getLayoutParams();
		
		// Up to five addresses the list wraps its content; from six on it is fixed at maxHeight
		// and scrolls.
		lp.height = mAddress.length <= 5?  ViewGroup.LayoutParams.WRAP_CONTENT : maxHeight;
		
		mListView.setLayoutParams(lp);
		
        RecipientListAdapter adapter = new RecipientListAdapter(this, R.layout.recipient_dropdown_item , mAddress);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Inflates the item layout into a new LinearLayout wrapper for each fresh row, reuses the
	 * wrapper when a row is recycled, and writes the address into listitem_name.
	 */
	private class RecipientListAdapter extends ArrayAdapter<String> {
		String [] mRecipients;
		int mResource;
		TextView mTextView;
		public RecipientListAdapter(Context context, int textViewResourceId, String [] item) {
            super(context, textViewResourceId, item);
            mResource = textViewResourceId;
            mRecipients = item;      
        }
       
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {  
			LinearLayout v;
             if (convertView == null) {
                     v = new LinearLayout(getContext());
                     String inflater = Context.LAYOUT_INFLATER_SERVICE;
                     LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
                     vi.inflate(mResource, v, true);
             } else {
                     v = (LinearLayout) convertView;
             }
 
             mTextView = (TextView)v.findViewById(R.id.listitem_name);
             mTextView.setText(mRecipients[position]);
 
             return v;
		}
	}
}
