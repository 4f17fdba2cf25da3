/*
 * An activity shown as a dialog that lists attachment sources in a grid, starts a picker or
 * capture activity for the tapped entry, and sends the chosen file paths back to its caller.
 * onCreate and onConfigurationChanged both build the label list and adapter, then register this
 * class as the grid's item listener. onItemClick passes the position to actionSelectedMenu, which
 * uses it as the request code for startActivityForResult. onActivityResult switches on that same
 * code to turn extras, a URI or a latest-file lookup into a String array. The label order in
 * setInitLayout must therefore match the int constants below.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.BoardAttachListDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.DrawingPadDialog;

import java.util.ArrayList;

public class CourseBoardAttachListDialog extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Context mContext;

	private CourseBoardAttachListAdapter adapter;
	private GridView gridview;
	private ArrayList<String> attachItemArray;

	public static final String DRAWING_PAD_STRING = "drawing_pad";
	public static final String MY_FILES_STRING = "my_files";
	public static final String PICTURE_STRING = "picture";
	public static final String CAPTURE_PICTURE_STRING = "capture_picture";
	public static final String AUDIO_STRING = "audio";
	public static final String VIDEO_STRING = "video";
	public static final String CAPTURE_VIDEO_STRING = "capture_video";
	public static final String S_NOTE_STRING = "s_note";
	
	private static final String LMS_DEFAULT_DOC_PATH = "/mnt/sdcard/lms";
	
	/**
	 * Each value is both a grid position and a request code. S_NOTE, position 7, exists only when
	 * the note package is installed.
	 */
	private static final int DRAWING_PAD = 0;
	private static final int MY_FILES =  1;
	private static final int PICTURE =  2;
	private static final int CAPTURE_PICTURE =  3;
	private static final int AUDIO =  4;
	private static final int VIDEO =  5;
	private static final int CAPTURE_VIDEO =  6;
	private static final int S_NOTE =  7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.R.color.transparent));
		setContentView(R.layout.rte_course_board_attachlist_dialog);
		// Touching outside the window does not close it, so the user must pick an entry or go
		// back.
		setFinishOnTouchOutside(false);
		mContext = getBaseContext();
		setInitLayout();
		setEventHandler();
	}

	/**
	 * Adds labels in constant order: drawing pad 0 through capture video 6, then S Note 7 if
	 * present. Each call creates a new list and adapter, so a configuration change replaces the
	 * old ones.
	 */
	private void setInitLayout() {
		attachItemArray = new ArrayList<String>();
		attachItemArray.add(mContext.getResources().getString(
				R.string.board_attchment_drawing_pad));
		attachItemArray.add(mContext.getResources().getString(
				R.string.board_attchment_myfiles));
		attachItemArray.add(mContext.getResources().getString(
				R.string.board_attchment_picture));
		attachItemArray.add(mContext.getResources().getString(
				R.string.board_attchment_capture_picture));
		attachItemArray.add(mContext.getResources().getString(
				R.string.board_attchment_audio));
		attachItemArray.add(mContext.getResources().getString(
				R.string.board_attchment_video));
		attachItemArray.add(mContext.getResources().getString(
				R.string.board_attchment_capture_video));
		// Without the package the grid has seven entries, and case S_NOTE cannot be reached from a
		// click.
		if (isPackageInstalled("com.sec.android.app.snotebook")) {
			attachItemArray.add(mContext.getResources().getString(
					R.string.board_attchment_snote));
		}

		adapter = new CourseBoardAttachListAdapter(mContext);
		adapter.setData(attachItemArray);

		gridview = (GridView) findViewById(R.id.course_board_attachlist);
		gridview.setAdapter(adapter);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, so the package's presence
	 * alone decides the result.
	 */
	private boolean isPackageInstalled(String pkgName) {
		try {
			PackageManager pm = mContext.getPackageManager();
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void setEventHandler() {
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long l_position) {
		// Only clicks from the attachment grid are acted on; clicks from any other adapter view
		// are ignored.
		switch (parent.getId()) {
		case R.id.course_board_attachlist:
			actionSelectedMenu(position);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	/**
	 * The position doubles as the request code, so onActivityResult can read the result by the
	 * same constant.
	 */
	private void actionSelectedMenu(int index) {
		switch (index) {
		case DRAWING_PAD:
		{
			Intent intent = new Intent(mContext,
					DrawingPadDialog.class);
			startActivityForResult(intent, DRAWING_PAD);
		}
			break;

		case MY_FILES:
		{
			Intent intent01 = new Intent();
			// Opens the file picker at LMS_DEFAULT_DOC_PATH. The reply is read as a String array
			// under "FILE".
			intent01.setAction("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE");
			intent01.putExtra("FOLDERPATH", LMS_DEFAULT_DOC_PATH);
			
			startActivityForResult(intent01, MY_FILES);
		}
			break;

		case PICTURE:
		{
			// Picks an existing image; its location comes back as the result's data URI.
			Intent intent03 = new Intent("android.intent.action.GET_CONTENT");
	        intent03.setType("image/*");    
	        
	        startActivityForResult(intent03, PICTURE);		
		}
			break;

		case CAPTURE_PICTURE:	
		{
			// No output location is passed, so the result is read from the returned URI or,
			// failing that, from the newest image file.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			
			startActivityForResult(intent, CAPTURE_PICTURE);            		
		}
			break;

			case AUDIO:
		{
				Intent intent02 = new Intent();
				intent02.setAction("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE");
				intent02.putExtra("FOLDERPATH", LMS_DEFAULT_DOC_PATH);
				// Uses the same picker action as MY_FILES, narrowed by CONTENT_TYPE to audio.
				intent02.putExtra("CONTENT_TYPE", "audio/*"); // Media Type
				
				startActivityForResult(intent02, AUDIO);
		}
			break;
			
		case VIDEO:
		{
			Intent intent04 = new Intent("android.intent.action.GET_CONTENT");
	         intent04.setType("video/*");
	         startActivityForResult(intent04, VIDEO);
		}
			break;
			
		case CAPTURE_VIDEO:
		{
			Intent intent05 = new Intent("android.media.action.VIDEO_CAPTURE");
			
			startActivityForResult(intent05, CAPTURE_VIDEO);
		}
			break;
			
		case S_NOTE:
		{
			Intent intent06 = new Intent();
			intent06.setAction("android.intent.action.SNOTE_PICK"); // Snote
                                //Action Name
			
			startActivityForResult(intent06, S_NOTE);
		}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick leaves the list open. A pick goes back to the composer as
		// the "selected_attachmentList" paths, as BoardAttachListDialog hands them on.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// A request code that no case matches leaves this null, and the null is still returned
		// below.
		String[] files = null;
		switch (requestCode) {
		case DRAWING_PAD:
			// The drawing pad returns a single path, wrapped here as a one-element array.
			files = new String[] { data.getStringExtra("FILE") };
			break;
		case MY_FILES:
		case AUDIO:
			// The cast needs a String array under "FILE"; any other type throws
			// ClassCastException.
			files = (String[]) data.getExtras().get("FILE");
			break;
		case PICTURE:
		case CAPTURE_PICTURE:
		case VIDEO:
		case CAPTURE_VIDEO:
			Uri uri = data.getData();
			// A URI such as one from the gallery is turned into a local path. With no URI, a video
			// capture falls back to the newest video file and the other three cases fall back to
			// the newest image file.
			files = new String[] { uri != null ? FileManager.getLocalImgFilePathToInnerUri(uri)
					: requestCode == CAPTURE_VIDEO ? BoardAttachListDialog.getLatestVideoFilePath(this)
					: FileManager.getLatestImgFileAbsolutePath() };
			break;
		case S_NOTE:
			// Each page URI's path becomes one entry, so three returned pages give an array of
			// three paths.
			ArrayList<Uri> pages = (ArrayList<Uri>) data.getExtras().get(Intent.EXTRA_STREAM);
			files = new String[pages.size()];
			for (int i = 0; i < pages.size(); i++) {
				files[i] = pages.get(i).getPath();
			}
			break;
		default:
			break;
		}
		Intent result = new Intent();
		result.putExtra("selected_attachmentList", files);
		setResult(RESULT_OK, result);
		// The caller gets RESULT_OK with the paths, and the dialog closes.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.R.color.transparent));
		setContentView(R.layout.rte_course_board_attachlist_dialog);
		setFinishOnTouchOutside(false);
		mContext = getBaseContext();
		setInitLayout();
		setEventHandler();
	}
}
