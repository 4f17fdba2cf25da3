/*
 * Shows a small popup screen listing four menu rows, each an icon and a label, in a list. onCreate
 * builds the rows, measures every label to find the widest, and sets the popup's width from that
 * width plus fixed icon and margin sizes, capped by the display width. MoreMenuAdapter turns each
 * MoreMenuItem into a row view. onTouchEvent ends the screen on some presses that no view has
 * handled.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.util.ArrayList;

public class MoreMenuPopupActivity extends Activity {
	/**
	 * Type codes kept in MoreMenuItem.type and switched on in getView; their values 0 to 3 match
	 * the order the rows are added in onCreate.
	 */
	private static final int TYPE_SHARE_SCREEN_QUALITY_SETTINGS = 0;
	private static final int TYPE_MESSAGE = 1;
	private static final int TYPE_SAVE = 2;
	private static final int TYPE_END_LESSON = 3;

	private ListView moreMenuListview = null;
	private MoreMenuAdapter moreMenuAdapter = null;
	
	/**
	 * Lowest text width in pixels; the measuring loop in onCreate can only raise it, never lower
	 * it.
	 */
	private int mMaxTextViewWidth = 261;
	private int mDeviceWidth = 0;
	private int mDeviceHeight = 0;

	/**
	 * Fixed pixel sizes added around the text width when the popup width is computed in onCreate.
	 */
	private static final int ICON_WIDTH = 32;
	private static final int LEFT_MARGIN = 9;
	private static final int MIDDLE_MARGIN = 8;
	private static final int RIGHT_MARGIN = 16;

	private LinearLayout mMoreMenuPopupTotalLayout = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ims_more_menu_popup_activity_layout);
		
		// The display size is read once here; onTouchEvent reuses it for its bitmap size.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mDeviceWidth = display.getWidth();
		mDeviceHeight = display.getHeight();

		mMoreMenuPopupTotalLayout = (LinearLayout) findViewById(R.id.ims_more_menu_popup_activity_total_layout);
		
		ArrayList<MoreMenuItem> arMoreMenuItems = new ArrayList<MoreMenuItem>();
		arMoreMenuItems.add(new MoreMenuItem(TYPE_SHARE_SCREEN_QUALITY_SETTINGS, getResources().getDrawable(R.drawable.ims_more_menu_screenquality_setting_selector), 
				getResources().getString(R.string.i_action_sub_quality_setting)));
		arMoreMenuItems.add(new MoreMenuItem(TYPE_MESSAGE, getResources().getDrawable(R.drawable.ims_more_menu_message_selector), 
				getResources().getString(R.string.i_action_message)));
		arMoreMenuItems.add(new MoreMenuItem(TYPE_SAVE, getResources().getDrawable(R.drawable.ims_more_menu_save_selector), 
				getResources().getString(R.string.i_action_sub_save_contents)));
		arMoreMenuItems.add(new MoreMenuItem(TYPE_END_LESSON, getResources().getDrawable(R.drawable.ims_more_menu_end_lesson_selector), 
				getResources().getString(R.string.i_action_sub_close_course)));
		
    	// Inflated with no parent and never attached, only so its TextView can measure each label
    	// with the row's styling.
    	LinearLayout inflaterLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.ims_more_menu_popup_activity_item_layout, null);
        TextView tempTextview = (TextView)inflaterLayout.findViewById(R.id.ims_more_menu_popup_activity_item_layout_textview);
        
        // Find the widest item text to size the popup
        for (int i=0; i<arMoreMenuItems.size(); i++) {
        	tempTextview.setText(arMoreMenuItems.get(i).text);
        	// UNSPECIFIED in both directions puts no limit on the view, so the measured width is
        	// the label's full width on one line.
        	tempTextview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        	int tempTextviewWidth = tempTextview.getMeasuredWidth();
        	if (tempTextviewWidth > mMaxTextViewWidth) {
        		mMaxTextViewWidth = tempTextviewWidth;
        	}
        }
		
		moreMenuAdapter = new MoreMenuAdapter(MoreMenuPopupActivity.this, arMoreMenuItems);
		moreMenuListview = (ListView) findViewById(R.id.ims_more_menu_popup_activity_listview);
		moreMenuListview.setAdapter(moreMenuAdapter);
		// Stops a second finger from sending its touch to a different row while the first is still
		// down.
		moreMenuListview.setMotionEventSplittingEnabled(false);

		// Example: a widest label of 300 gives 9+32+8+300+16 = 365; on a display 360 wide the cap
		// gives 360-39 = 321. The floor of 261 makes the width at least 326 before the cap.
		ViewGroup.LayoutParams params = mMoreMenuPopupTotalLayout.getLayoutParams();
		params.width = LEFT_MARGIN+ICON_WIDTH+MIDDLE_MARGIN+mMaxTextViewWidth+RIGHT_MARGIN;
		if (params.width > mDeviceWidth-39) {
			params.width = mDeviceWidth-39;
		}
		mMoreMenuPopupTotalLayout.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An Activity gets onTouchEvent only for touches that no view in its window consumed, so
		// presses on the list rows do not arrive here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			Bitmap bitmapScreen;
			int dstWidth, dstHeight;

			dstWidth = mDeviceWidth;
			dstHeight = mDeviceHeight;
			// A new ARGB_8888 bitmap the size of the display is made on each press, at 4 bytes per
			// pixel; a 1080 by 1920 display needs about 8.3 MB.
			bitmapScreen = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

			int pixel;
			int alpha;
			if (x >= 0 && y >= 0) {
				pixel = bitmapScreen.getPixel(x, y);
				alpha = Color.alpha(pixel);
				if (alpha == 0) {
					finish();
				}
				// The bitmap is recycled after its one pixel has been read, and the press is
				// reported as handled whether or not the screen finished.
				bitmapScreen.recycle();
				return true;
			}
		}
		// Other actions and presses with a negative coordinate are left unconsumed.
		return false;
	}

	class MoreMenuItem {
		int type;
		Drawable drawable;
		String text;

		MoreMenuItem(int type, Drawable drawable, String text) {
			this.type = type;
			this.drawable = drawable;
			this.text = text;
		}
	}

	/**
	 * Holds the same list object that onCreate built, not a copy, so changes to that list show up
	 * as changes to the rows.
	 */
	class MoreMenuAdapter extends BaseAdapter {
		ArrayList<MoreMenuItem> arMoreMenuItem;
		LayoutInflater Inflater;
		Context mContext;

		public MoreMenuAdapter(Context c, ArrayList<MoreMenuItem> arMoreMenuItem) {
			this.arMoreMenuItem = arMoreMenuItem;
			mContext = c;
			Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arMoreMenuItem.size();
		}

		@Override
		public MoreMenuItem getItem(int position) {
			return arMoreMenuItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A row view the ListView hands back for reuse skips inflation. Inflating with attach
			// set to false lets the ListView add the view itself.
			if (convertView == null) {
				convertView = Inflater.inflate(R.layout.ims_more_menu_popup_activity_item_layout, parent, false);
			}

			ImageView imageView = (ImageView) convertView.findViewById(R.id.ims_more_menu_popup_activity_item_layout_imageview);
			TextView textView = (TextView) convertView.findViewById(R.id.ims_more_menu_popup_activity_item_layout_textview);

			// Each listed type sets the same icon and label. A type outside 0 to 3 sets nothing,
			// so a reused row would keep its earlier content.
			switch (arMoreMenuItem.get(position).type) {
			case TYPE_SHARE_SCREEN_QUALITY_SETTINGS:
				imageView.setImageDrawable(arMoreMenuItem.get(position).drawable);
				textView.setText(arMoreMenuItem.get(position).text);

				break;
			case TYPE_MESSAGE:
				imageView.setImageDrawable(arMoreMenuItem.get(position).drawable);
				textView.setText(arMoreMenuItem.get(position).text);

				break;
			case TYPE_SAVE:
				imageView.setImageDrawable(arMoreMenuItem.get(position).drawable);
				textView.setText(arMoreMenuItem.get(position).text);

				break;
			case TYPE_END_LESSON:
				imageView.setImageDrawable(arMoreMenuItem.get(position).drawable);
				textView.setText(arMoreMenuItem.get(position).text);

				break;
			}

			// A new listener replaces the old one on each bind, and it captures the final
			// position, so a click on a reused row looks up the item it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (arMoreMenuItem.get(position).type) {
					case TYPE_SHARE_SCREEN_QUALITY_SETTINGS:
						break;
					case TYPE_MESSAGE:
						break;
					case TYPE_SAVE:
						break;
					case TYPE_END_LESSON:
						break;
					}

				}
			});
			return convertView;
		}

	}

}
