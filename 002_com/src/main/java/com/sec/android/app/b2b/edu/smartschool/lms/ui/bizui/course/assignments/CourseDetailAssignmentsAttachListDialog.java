/*
 * Activity styled as a dialog that lets the user pick where an assignment attachment comes from,
 * then returns the chosen files as paths. setInitLayout builds the labels, the icon map and the
 * grid adapter, and onItemClick matches the tapped row's label tag to start the matching gallery,
 * file, S Note or camera activity for a result. onActivityResult turns what comes back into a
 * String array under "selected_attachmentList", puts it in an Intent, passes that back with
 * RESULT_OK and finishes. The static label strings are shared between row building and click
 * matching, so they must be loaded before any click arrives.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ExternalAppIntentUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CourseDetailAssignmentsAttachListDialog extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private Context mContext;
	private ArrayList<String> attachItemArray;
	private CourseDetailAssignmentsAttachListAdapter adapter;
	private GridView gridview;
	
	/**
	 * These labels are filled from resources in setInitLayout. They act both as row text and as
	 * the keys compared in onItemClick.
	 */
	private static String PICTURE_STRING;
	private static String MY_FILES_STRING;
	private static String S_NOTE_STRING;
	private static String CAPTURE_PICTURE_STRING;
	private static String VIDEO_STRING;
	private static String CAPTURE_VIDEO_STRING;
	private static String AUDIO_STRING;
	
	/**
	 * Request codes for startActivityForResult, which onActivityResult switches on. They are not
	 * grid positions, because the S Note row may be missing.
	 */
	private static final int PICTURE = 0;
	private static final int MY_FILES = 1;
	private static final int S_NOTE = 2;
	private static final int CAPTURE_PICTURE = 3;
	private static final int VIDEO = 4;
	private static final int CAPTURE_VIDEO = 5;
	private static final int AUDIO = 6;
	
	private HashMap<String,Integer>attachmentLabelIconMap = new HashMap<String,Integer>();
	
	/**
	 * Folder passed as FOLDERPATH by actionSelectedMenu. onItemClick uses the path constant from
	 * ExternalAppIntentUtil instead.
	 */
	private static final String LMS_DEFAULT_DOC_PATH = "/mnt/sdcard/lms";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Transparent window background, so only the dialog layout shows. Touching outside the
		// window does not close it.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		setContentView(R.layout.lms_course_board_attachlist_dialog);
		setFinishOnTouchOutside(false);
		// mContext must be set before setInitLayout, which reads all its resources through it.
		this.mContext = getBaseContext();
		setInitLayout();
		setEventHandler();
	}
	
	private void setInitLayout(){
		
		PICTURE_STRING = mContext.getResources().getString(R.string.board_attchment_picture);
		MY_FILES_STRING = mContext.getResources().getString(R.string.board_attchment_myfiles);
		S_NOTE_STRING = mContext.getResources().getString(R.string.board_attchment_snote);
		CAPTURE_PICTURE_STRING = mContext.getResources().getString(R.string.board_attchment_capture_picture);
		VIDEO_STRING = mContext.getResources().getString(R.string.board_attchment_video);
		CAPTURE_VIDEO_STRING = mContext.getResources().getString(R.string.board_attchment_capture_video);
		AUDIO_STRING = mContext.getResources().getString(R.string.board_attchment_audio);
		
		attachItemArray = new ArrayList<String>();
		attachItemArray.add(PICTURE_STRING);
		attachmentLabelIconMap.put(PICTURE_STRING, R.drawable.attach_images);
		attachItemArray.add(MY_FILES_STRING);
		attachmentLabelIconMap.put(MY_FILES_STRING, R.drawable.attach_my_files);
		// The S Note row and its icon are added only when the app is installed. When it is
		// missing, every later row moves up one place: for example, capture picture sits at
		// position 2 but keeps request code 3.
		if(ExternalAppIntentUtil.isSnoteInstalled(mContext)){
			attachItemArray.add(S_NOTE_STRING);
			attachmentLabelIconMap.put(S_NOTE_STRING, R.drawable.attach_snote_72);
		}
		
		attachItemArray.add(CAPTURE_PICTURE_STRING);
		attachmentLabelIconMap.put(CAPTURE_PICTURE_STRING, R.drawable.attach_take_picture);
		attachItemArray.add(VIDEO_STRING);
		attachmentLabelIconMap.put(VIDEO_STRING, R.drawable.attach_video);
		attachItemArray.add(CAPTURE_VIDEO_STRING);
		attachmentLabelIconMap.put(CAPTURE_VIDEO_STRING, R.drawable.attach_take_video);
		attachItemArray.add(AUDIO_STRING);
		attachmentLabelIconMap.put(AUDIO_STRING, R.drawable.attach_audio);
		
		
		// The adapter holds these same list and map objects, so the grid shows exactly what was
		// built above.
		adapter = new CourseDetailAssignmentsAttachListAdapter(mContext);
		adapter.setData(attachItemArray);
		adapter.setAttachmentlabelIconMap(attachmentLabelIconMap);
		
		gridview = (GridView)findViewById(R.id.course_board_attachlist);
		gridview.setAdapter(adapter);
		
		setTitle(getResources().getString(R.string.board_add_attachment_btn_text));
		
	}

	/**
	 * Returns true unless the package manager throws NameNotFoundException for the name.
	 */
	private boolean isPackageInstalled(String pkgName) {
		boolean result = true;
		
		try {
			mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		
		return result;
	}
	
	private void setEventHandler(){
		gridview.setOnItemClickListener(this);
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks from the attachment grid are handled. Any other source is ignored.
		switch(parent.getId()){
		case R.id.course_board_attachlist:
			//select attach type
			String vTag = view.getTag().toString();
			
			if(vTag.equals(PICTURE_STRING)){
				Intent galleryIntent = ExternalAppIntentUtil.getGelleryIntent();
				startActivityForResult(galleryIntent, PICTURE);
			}else if(vTag.equals(MY_FILES_STRING)){
				Intent myfileIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile(null, ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
				startActivityForResult(myfileIntent, MY_FILES);
			}else if(vTag.equals(S_NOTE_STRING)){
				Intent snoteIntent = ExternalAppIntentUtil.getSNoteIntent();
				startActivityForResult(snoteIntent, S_NOTE);
			}else if(vTag.equals(CAPTURE_PICTURE_STRING)){
				Intent cameraIntent = ExternalAppIntentUtil.getCameraImageCaptureIntent();
				startActivityForResult(cameraIntent, CAPTURE_PICTURE);
			}else if(vTag.equals(VIDEO_STRING)){
				Intent videoIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("video/*", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
				startActivityForResult(videoIntent, VIDEO);
			}else if(vTag.equals(CAPTURE_VIDEO_STRING)){
				Intent vedioIntent = ExternalAppIntentUtil.getCameraVideoCaptureIntent();
				startActivityForResult(vedioIntent, CAPTURE_VIDEO);
			}else if(vTag.equals(AUDIO_STRING)){
				Intent audioIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("audio/*", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
				startActivityForResult(audioIntent, AUDIO);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default: 
			break;
		}
		
	}
	
	/**
	 * Builds each picker Intent inline and uses the given int directly as the request code, so the
	 * int must be one of the request-code constants.
	 */
	private void actionSelectedMenu(int position){
		
		switch(position){
		case PICTURE:
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT); 
			galleryIntent.setType("image/*");
		    startActivityForResult(galleryIntent,PICTURE);
			break;
		case MY_FILES :
			Intent myfileIntent = new Intent();
			// Multiple-file pick action of the My Files app, told which folder to open through the
			// FOLDERPATH extra.
			myfileIntent.setAction("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE");
			myfileIntent.putExtra("FOLDERPATH", LMS_DEFAULT_DOC_PATH);
			startActivityForResult(myfileIntent, MY_FILES);
			break;
		case S_NOTE:
			Intent snoteIntent = new Intent();
			snoteIntent.setAction("android.intent.action.SNOTE_PICK");
			startActivityForResult(snoteIntent, S_NOTE);
			break;
		case CAPTURE_PICTURE :
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, CAPTURE_PICTURE);
			break;
		case VIDEO:
			Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
			videoIntent.setType("video/*");
			startActivityForResult(videoIntent, VIDEO);
			break;
		case CAPTURE_VIDEO:
			Intent vedioIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			startActivityForResult(vedioIntent, CAPTURE_VIDEO);
			break;
		case AUDIO:
			Intent audioIntent = new Intent();
			audioIntent.setAction("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE");
			audioIntent.putExtra("FOLDERPATH", LMS_DEFAULT_DOC_PATH);
			// Same My Files pick as the MY_FILES case, narrowed to audio through CONTENT_TYPE.
			audioIntent.putExtra("CONTENT_TYPE", "audio/*");
			startActivityForResult(audioIntent, AUDIO);
			
			break;
		
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed pick, or an empty result Intent, leaves this dialog open and sends
		// nothing back.
		if (resultCode != RESULT_OK) {                                                                                                                                                     
	        return;                                                                                                                                                                        
	    } else {  
	    	
    		if(data == null){
    			return;
    		}else{
    			// This Intent is not started. It is handed back as the result data, so the caller
    			// reads "selected_attachmentList" from it.
    			Intent i = new Intent(this, CourseDetailAssignmentsReportAddActivity.class);
    			
    			if(requestCode == MY_FILES || requestCode == AUDIO || requestCode == VIDEO){//my files , audio, video
    				final Bundle extras = data.getExtras();
    				// The file pickers return their selection as a String array under the "FILE"
    				// extra.
    				String[] selectedFiles = (String[]) extras.get("FILE");
					
    				i.putExtra("selected_attachmentList",selectedFiles);
		        }else if ( requestCode == PICTURE || requestCode == CAPTURE_PICTURE || requestCode == CAPTURE_VIDEO ){
		        	// If the lookup fails, the exception is only printed and the result still goes
		        	// back, without the attachment list extra.
		        	try{
		        		Uri uri  = data.getData();
		        		if(uri != null){
			        		// A content URI is turned into a file path through the media "_data"
			        		// column. The path is "" if that lookup fails.
			        		String mFilePath = this.getLocalFilePathToInnerUri(uri);
			    			i.putExtra("selected_attachmentList",new String[]{mFilePath});
		        		}else{
		        			//It might when request for camera
		        			i.putExtra("selected_attachmentList",new String[]{getLatestFileAbsolutePath()});
		        		}
		        	}catch (Exception e) {
		        		e.printStackTrace();
					}
		        	
		        }else if(requestCode == S_NOTE){//s note
		        	final Bundle extras = data.getExtras();
		        	// S Note returns a list of Uris under EXTRA_STREAM. Each one is reduced to its
		        	// path part, in the same order.
		        	ArrayList<Uri> receivedFiles = (ArrayList) extras.get(Intent.EXTRA_STREAM);
					String[] files = new String[receivedFiles.size()];
					for(int fileIndex = 0 ; fileIndex < receivedFiles.size(); fileIndex++) {
						files[fileIndex] = receivedFiles.get(fileIndex).getPath();
					}
					
					i.putExtra("selected_attachmentList",files);
		        }
    			
    			// Reached by every successful request code. An unknown code returns the Intent
    			// without a list.
    			setResult(RESULT_OK,i);
    			finish();                                                                                                                                                        
    	    }
	    }

	}
	
	private String getLocalFilePathToInnerUri(Uri uri){
		String path = "";
		
		try{
			// Reads only the first row. Any failure, such as a null cursor or a missing column,
			// ends in the catch and leaves path as "".
			Cursor c = getContentResolver().query(uri, null, null, null, null);
	        c.moveToNext();
	        path = c.getString(c.getColumnIndex("_data"));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return path;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs the same setup as onCreate again with a freshly inflated layout. The list and
		// adapter are rebuilt, while the existing icon map just gets the same keys written over.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		setContentView(R.layout.lms_course_board_attachlist_dialog);
		setFinishOnTouchOutside(false);
		this.mContext = getBaseContext();
		setInitLayout();
		setEventHandler();
	}
	
	/**
	 * Returns the most recently modified entry under DCIM/Camera on external storage.
	 * Returns null when storage is not mounted or the folder does not exist.
	 */
	private String getLatestFileAbsolutePath()
	{
		String file_absoultePath = null;
		String path;
 
		File file;
		File []list;
 
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// Built from the external storage root plus DCIM/Camera, the folder the camera branch
			// falls back on when no URI is returned.
			path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera";
 
			file = new File(path);
			if (file.isDirectory() == true) {
				list = file.listFiles();
				// Starts from the first entry and replaces it only when another is strictly newer.
				// On equal timestamps, the entry listed earlier wins.
				File latest = list[0];
				for (File f : list) {
					if (f.lastModified() > latest.lastModified()) {
						latest = f;
					}
				}
				file_absoultePath = latest.getAbsolutePath();
			}
		}
 
		return file_absoultePath;
	}

	
}
