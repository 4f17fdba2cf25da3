/*
 * Lets the user pick one preset course icon from a grid and hands it back to the caller as an
 * activity result. onCreate styles the window as a dimmed popup, makes the close and home buttons
 * finish without setting a result (which leaves the default canceled result), and binds
 * GridViewAdapter to the grid. The adapter draws one cell per row of mPresetIcon, looking up each
 * CourseIcon in ImsStandAloneData through CourseIcon.getServerIdx(position). Tapping a cell's
 * inner layout puts that same index in the "courseIconIndex" extra, sets RESULT_OK and finishes.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.CourseIcon;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;

public class PresetCourseIconPopupActivity extends Activity implements android.view.View.OnClickListener {
	
	private ActionBar mBar = null;
	private GridView mGridView = null;
	/**
	 * Shared ImsStandAloneData instance. The adapter reads icon count and icon data from it, so it
	 * must be set before GridViewAdapter is constructed.
	 */
	private ImsStandAloneData mData = null;

	/**
	 * Only the row count of this table is read in this file: getCount returns its 48 rows. The
	 * images and data for each cell come from ImsStandAloneData instead.
	 */
	private Integer[][] mPresetIcon = {
		{R.drawable.set_course_default_compose, 1},
		{R.drawable.set_course_default_graduation, 2},
		{R.drawable.set_course_default_schoolbus, 3},
		{R.drawable.set_course_default_medal, 4},
		{R.drawable.set_course_default_pencilbox, 5},
		{R.drawable.set_course_default_bell, 6 },
		{R.drawable.set_course_default_flag, 7},
		{R.drawable.set_course_default_book, 8},

		{R.drawable.set_course_default_art_01, 100},
		{R.drawable.set_course_default_art_02, 110},
		{R.drawable.set_course_default_art_03, 120},
		{R.drawable.set_course_default_art_04, 130},

		{R.drawable.set_course_default_math_01, 101},
		{R.drawable.set_course_default_math_02, 111},
		{R.drawable.set_course_default_math_03, 121},
		{R.drawable.set_course_default_math_04, 131 },

		{R.drawable.set_course_default_geography_01, 102},
		{R.drawable.set_course_default_geography_02, 112},
		{R.drawable.set_course_default_geography_03, 122},
		{R.drawable.set_course_default_geography_04, 132},

		{R.drawable.set_course_default_science_01, 103},
		{R.drawable.set_course_default_science_02, 113},
		{R.drawable.set_course_default_science_03, 123},
		{R.drawable.set_course_default_science_04, 133},

		{R.drawable.set_course_default_socialstudies_01, 104},
		{R.drawable.set_course_default_socialstudies_02, 114},
		{R.drawable.set_course_default_socialstudies_03, 124},
		{R.drawable.set_course_default_socialstudies_04, 134},

		{R.drawable.set_course_default_music_01, 105},
		{R.drawable.set_course_default_music_02, 115},
		{R.drawable.set_course_default_music_03, 125},
		{R.drawable.set_course_default_music_04, 135},

		{R.drawable.set_course_default_technology_01, 106},
		{R.drawable.set_course_default_technology_02, 116},
		{R.drawable.set_course_default_technology_03, 126},
		{R.drawable.set_course_default_technology_04, 136},

		{R.drawable.set_course_default_language_01, 107},
		{R.drawable.set_course_default_language_02, 117},
		{R.drawable.set_course_default_language_03, 127},
		{R.drawable.set_course_default_language_04, 137},

		{R.drawable.set_course_default_history_01, 108},
		{R.drawable.set_course_default_history_02, 118},
		{R.drawable.set_course_default_history_03, 128},
		{R.drawable.set_course_default_history_04, 138},

		{R.drawable.set_course_default_physical_01, 109},
		{R.drawable.set_course_default_physical_02, 119},
		{R.drawable.set_course_default_physical_03, 129},
		{R.drawable.set_course_default_physical_04, 139}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Starts from fresh default LayoutParams rather than the window's current ones, setting
		// only the dim flag and a 0.7 dim amount before applying them.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFinishOnTouchOutside(false);
		setContentView(R.layout.ims_standalone_launcher_preset_course_icon_popup);
        
        Button closeBtn = (Button)findViewById(R.id.ims_standalone_launcher_preset_course_icon_close_button);
        closeBtn.setOnClickListener(this);
        
        Button homeBtn = (Button)findViewById(R.id.ims_standalone_launcher_preset_course_icon_button);
        homeBtn.setOnClickListener(this);

		// Assigned before the adapter is created because the adapter's constructor calls
		// mData.getCourseIconSize.
		mData = ImsStandAloneData.getInstance(getApplicationContext());
		mGridView = (GridView) findViewById(R.id.ims_standalone_launcher_preset_course_icon_gridview);
		GridViewAdapter gridViewAdapter = new GridViewAdapter(getBaseContext());

		mGridView.setAdapter(gridViewAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ims_standalone_launcher_preset_course_icon_close_button: // close btn
		case R.id.ims_standalone_launcher_preset_course_icon_button: // home btn
			finish();
			break;
		default:break;
		}
	}

	class GridViewAdapter extends BaseAdapter{
		private Context aContext;
		/**
		 * Index of the first cell in the grid's last row. Cells from this index onward hide their
		 * divider line.
		 */
		private int aLastLineNumber = 0;

		/**
		 * The index is computed from mData.getCourseIconSize with five cells per row. For example,
		 * 48 icons gives (48 / 5) * 5 = 45, 50 icons gives (50 / 5 - 1) * 5 = 45, and 0 icons
		 * gives -5.
		 */
		public GridViewAdapter(Context context) {
			aContext = context;
			int dataSize = mData.getCourseIconSize();
			// Index of the first item in the last row (5 icons per row)
			if(dataSize % 5 == 0){
				aLastLineNumber = (dataSize / 5 - 1) * 5;
			} else {
				aLastLineNumber = (dataSize / 5) * 5;
			}
		}

		@Override
		public int getCount() {
			return mPresetIcon.length;
		}

		@Override
		public Object getItem(int position) {
			return mData.getCourseIcon(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The grid position is mapped through CourseIcon.getServerIdx before the lookup, and
			// the same mapped index is what a tap returns to the caller.
			final CourseIcon data = mData.getCourseIcon(CourseIcon.getServerIdx(position));
			View v = null;
			v = convertView;
			// Reuses a recycled cell when the grid supplies one. Otherwise it inflates a new cell
			// with no parent.
			if(v == null){
				LayoutInflater vi = LayoutInflater.from(aContext);
				v = vi.inflate(R.layout.ims_standalone_launcher_preset_course_icon_adapter_layout, null);
			}
			
			ImageView bgImage = (ImageView)v.findViewById(R.id.ims_standalone_launcher_preset_course_background_imageview);
			bgImage.setImageResource(data.getSquareBgResId());
			
			ImageView mainImage = (ImageView)v.findViewById(R.id.ims_standalone_launcher_preset_course_icon_imageview);
			mainImage.setImageResource(data.getSquareIconResId());
			
			TextView nameText = (TextView)v.findViewById(R.id.ims_standalone_launcher_preset_course_icon_textview);
			// The name text is hidden so each cell shows only its background and icon.
			nameText.setVisibility(View.GONE);
			
			LinearLayout mainLayout = (LinearLayout)v.findViewById(R.id.ims_standalone_launcher_preset_course_item_layout);
			// Only taps on this inner layout choose an icon: they set RESULT_OK with the index and
			// close the popup.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("courseIconIndex", CourseIcon.getServerIdx(position));
					setResult(RESULT_OK,intent);
					finish();
				}
			});

			// Makes the cell root clickable with an empty handler, so a tap on the cell outside
			// mainLayout does nothing.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// nothing happen;
				}
			});

			TextView line = (TextView)v.findViewById(R.id.ims_standalone_launcher_preset_course_icon_textview_line);
			// For example, with aLastLineNumber at 45, positions 45 to 47 hide the divider and all
			// earlier positions show it.
			if(position >= aLastLineNumber){
				line.setVisibility(View.INVISIBLE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			return v;
		}
	}		
}
