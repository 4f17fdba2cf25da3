/*
 * An activity shown as a dialog that offers a context menu for one item and hands the chosen
 * action back to the caller. setData reads the "name", "type" and "data" extras from the launching
 * intent and picks one of the fixed string-resource arrays by type, and by student role for files.
 * The inner adapter shows that array. A tap maps the row's string resource to a ContextualMenu
 * code, which is returned as "select" with the "data" parcelable as "returnData" under RESULT_OK.
 * The activity then finishes. The layout is rebuilt and setData is run again whenever
 * onConfigurationChanged is called.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class CourseDetailContextualDialog extends Activity implements AdapterView.OnItemClickListener {
    
	/**
	 * Codes expected in the "type" extra; getMenuListForType maps each one to a menu array, and
	 * the two completed types share the delete-only menu.
	 */
	public static final int TYPE_COUSRE_FILES = 10;
    public static final int TYPE_QUIZ_NOT_STARTED = 20;
    public static final int TYPE_REPORT_NOT_STARTED = 30;
    public static final int TYPE_REPORT_COMPLETED = 40;
    public static final int TYPE_ASSIGNMENTS_ADD = 50;
    public static final int TYPE_QUIZ_COMPLETED = 60;
	
	private TextView mTitle = null;
	private ListView mListView = null;
	/**
	 * Set by getMenuListForType to one of the arrays below; the adapter's row count and text and
	 * the click mapping all read it, so it must be set before the adapter is attached.
	 */
	private int[] contextualMenuRef = null;
	
	/** The names (IDs) of the menu items */
	private int[] contentsMenu = new int[] {R.string.course_detail_apps_detail_open, R.string.dialog_progress_content_download_title, R.string.common_delete};
	/**
	 * Same as contentsMenu without the delete entry; chosen when LMSBasicInfo reports a student.
	 */
	private int[] contentsMenuForStudent = new int[] {R.string.course_detail_apps_detail_open, R.string.dialog_progress_content_download_title};
	private int[] quizMenu = new int[] {R.string.course_detail_overview_edit, R.string.course_detail_copy_to_quizbank, R.string.common_delete};
	private int[] reportMenu = new int[] {R.string.course_detail_overview_edit, R.string.common_delete};
	private int[] reportCompletedMenu = new int[] {R.string.common_delete};
	private int[] addAssignmentsMenu = new int[] {R.string.course_detail_create_quiz, R.string.course_create_poll, R.string.course_detail_create_drawing_poll,  R.string.assignment_create_report_title,  R.string.course_overview_create_add_from_quiz_bank};
	
	/**
	 * Comes from the "data" extra and is returned untouched as "returnData", so the caller can
	 * tell which item the menu was opened for.
	 */
	private Parcelable returnData = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	      
        setContentView(R.layout.lms_course_change_icon_dialog);
        // A transparent window background lets only the dialog layout show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        mTitle  = (TextView) findViewById(R.id.lms_course_change_icon_title);
        mListView = (ListView) findViewById(R.id.change_icon_listview_option);
        mListView.setDrawingCacheEnabled(false);

        setData();
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // The layout is inflated again so resources for the new configuration apply; the view
        // fields must be looked up again because the old ones belong to the replaced layout, and
        // setData re-attaches the adapter and title.
        setContentView(R.layout.lms_course_change_icon_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          
        mTitle  = (TextView) findViewById(R.id.lms_course_change_icon_title);
        mListView = (ListView) findViewById(R.id.change_icon_listview_option);
        mListView.setDrawingCacheEnabled(false);

        setData();
    }

	
	/** Sets the title and the menu list from the intent extras.
     * 
     */
    private void setData() {
        // StringBuilder.append turns a missing "name" extra into the text "null" instead of
        // passing null to setText.
        String title = new StringBuilder().append(getIntent().getStringExtra("name")).toString();
        // A missing "type" defaults to 0, which matches no case in getMenuListForType, so the menu
        // reference keeps whatever value it already had.
        int type = getIntent().getIntExtra("type", 0);
        returnData = getIntent().getParcelableExtra("data");
        
        // Must run before the adapter is created below, because getCount reads contextualMenuRef.
        getMenuListForType(type);
        
        mTitle.setText(title);
        setTitle(title);
        
        CourseDetailContextualAdapter adapter = new CourseDetailContextualAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }
    
    private void getMenuListForType(int type) {
    	switch(type) {
    	case TYPE_COUSRE_FILES:
    		 if(LMSBasicInfo.isStudent()){
    			 contextualMenuRef = contentsMenuForStudent;
    		 } else {
    			 contextualMenuRef = contentsMenu;
    		 }
    		 break;
    	case TYPE_QUIZ_NOT_STARTED:
    		 contextualMenuRef = quizMenu;
    		 break;
    	case TYPE_REPORT_NOT_STARTED:
    		 contextualMenuRef = reportMenu;
    		 break;
    	case TYPE_QUIZ_COMPLETED:
    	case TYPE_REPORT_COMPLETED:
    		 contextualMenuRef = reportCompletedMenu;
    		 break;
    	case TYPE_ASSIGNMENTS_ADD:
    		contextualMenuRef = addAssignmentsMenu;

    	    // findViewById searches the layout already set by setContentView, so this relies on
    	    // setData running after the layout is inflated.
    	    findViewById(R.id.lms_2depth_btn_layout).setClickable(false);
   		 break;
    	}
    }
    
    /**
     * Ids returned in the "select" extra for each menu item
     */
    public static class ContextualMenu {
        /** id for edit */
        public static final int EDIT = 1;
        /** id for delete */
        public static final int DELETE = 2;
        /** id for download */
        public static final int DOWNLOAD = 3;
        /** id for copy to quiz bank */
        public static final int COPY_TO_QUIZBANK = 10;
        
        /** id for create quiz */
        public static final int CREATE_QUIZ = 53;
        /**
         * Creation codes sit in their own 51–56 range, apart from the edit, delete, download and
         * copy codes, so one "select" value identifies the action unambiguously.
         */
        public static final int CREATE_POLL = 51;
        public static final int CREATE_DRAWING_POLL = 52;
        public static final int CREATE_REPORT = 54;
        public static final int ADD_FROM_QUIZ_BANK = 55;
        
        public static final int OPEN = 56;
    }
    
    
    /**
     * One row per string resource in contextualMenuRef; getItem and getItemId return placeholders
     * because onItemClick reads the array by position directly.
     */
    public class CourseDetailContextualAdapter extends BaseAdapter {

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
			if(convertView == null){
				// Recycled rows are reused as they are; only their text is replaced below.
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.lms_create_course_change_icon_list_row, null);
			}
			TextView title = (TextView)convertView.findViewById(R.id.change_icon_list_item);
			// The int is taken as a string resource id, so each row shows the localized menu
			// label.
			title.setText(contextualMenuRef[position]);
			return convertView;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (contextualMenuRef != null) {
			
			Intent returnIntent = new Intent();
			
			// -1 means the tapped resource has no code; in that case "select" is left out of the
			// result.
			int returenValue = -1;
			// The header count is subtracted so that headers do not shift the index; with one
			// header, tapping position 1 reads index 0.
			switch (contextualMenuRef[(position - mListView.getHeaderViewsCount())]) {
				case R.string.course_detail_overview_edit:
					returenValue = ContextualMenu.EDIT;
					break;
				case R.string.common_delete:
					returenValue = ContextualMenu.DELETE;
					break;
				case R.string.dialog_progress_content_download_title:
					returenValue = ContextualMenu.DOWNLOAD;
					break;
				case R.string.course_detail_copy_to_quizbank:
					returenValue = ContextualMenu.COPY_TO_QUIZBANK;
					break;
				case R.string.course_detail_create_quiz:
					returenValue = ContextualMenu.CREATE_QUIZ;
					break;
				case R.string.assignment_create_report_title:
					returenValue = ContextualMenu.CREATE_REPORT;
					// Creating a report also records an analytics event before returning.
					EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_COURSE_REPORT_CREATE);
					break;
				case R.string.course_overview_create_add_from_quiz_bank:
				    returenValue = ContextualMenu.ADD_FROM_QUIZ_BANK;
				    break;
				case R.string.course_create_poll:
				    returenValue = ContextualMenu.CREATE_POLL;
				    break;
				case R.string.course_detail_create_drawing_poll:
				    returenValue = ContextualMenu.CREATE_DRAWING_POLL;
				    break;
				case R.string.course_detail_apps_detail_open:
					returenValue = ContextualMenu.OPEN;
					break;
				default:
					break;
			}
			
			if(returenValue != -1)
				returnIntent.putExtra("select", returenValue);
			
			if(returnData != null) {
				returnIntent.putExtra("returnData", returnData);
			}
			
			// Every tapped row returns RESULT_OK, even when no "select" was added.
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
}
