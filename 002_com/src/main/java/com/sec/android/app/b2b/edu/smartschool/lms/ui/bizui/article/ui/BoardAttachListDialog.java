/*
 * Shows a grid of attachment sources for a board post and turns the user's pick into a list of
 * file paths returned to the calling screen. setInitLayout builds the ordered label list and a
 * label-to-icon map and gives both to the adapter. onItemClick matches the tapped cell's tag
 * against the shared static labels and launches the matching picker or camera with a request code.
 * onActivityResult reads each request code's result, stores the paths as a String array under
 * "selected_attachmentList", sets that as this activity's result and finishes.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ExternalAppIntentUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.adapter.BoardAttachListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 게시글기능 첨부파일 메뉴 다이얼로그
 *
 */
public class BoardAttachListDialog extends BaseActivity implements AdapterView.OnItemClickListener{
	//sub 액티비티에서 사용
	private final static int PICTURE = 0;
	/**
	 * Each value is both the request code passed to startActivityForResult and the key that
	 * onActivityResult switches on; actionSelectedMenu also treats these values as positions.
	 */
	private final static int MY_FILES = 1;
	private final static int S_NOTE = 2;
	private final static int CAPTURE_PICTURE = 3;
	private final static int VIDEO= 4;
	private final static int CAPTURE_VIDEO = 5;
	private final static int AUDIO = 6;
	
	//문자열 항목
	private static String PICTURE_STRING;
	/**
	 * setInitLayout loads these from resources. Because they are static, every instance shares
	 * them, and onItemClick can only match a tap once they are loaded.
	 */
	private static String MY_FILES_STRING;
	private static String S_NOTE_STRING;
	private static String CAPTURE_PICTURE_STRING;
	private static String VIDEO_STRING;
	private static String CAPTURE_VIDEO_STRING;
	private static String AUDIO_STRING;

	private Context mContext;
	private ArrayList<String> attachItemArray;
	private BoardAttachListAdapter adapter;
	
	private GridView gridview;
	private boolean isPackageInstalled = false;
	/**
	 * The keys are the same label strings that fill attachItemArray, so each cell's text can be
	 * used to look up its icon.
	 */
	private HashMap<String, Integer> attachmentLabelIconMap = new HashMap<String, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		setContentView(R.layout.lms_course_board_attachlist_dialog);
		// Touches outside the dialog window do not close it.
		setFinishOnTouchOutside(false);
		mContext = getBaseContext();
		this.setInitLayout();
		this.setEventHandler();
	}

	/**
	 * 초기화
	 */
	private void setInitLayout(){
		PICTURE_STRING = mContext.getResources().getString(R.string.board_attchment_picture);
		MY_FILES_STRING = mContext.getResources().getString(R.string.board_attchment_myfiles);
		S_NOTE_STRING = mContext.getResources().getString(R.string.board_attchment_snote);
		CAPTURE_PICTURE_STRING = mContext.getResources().getString(R.string.board_attchment_capture_picture);
		VIDEO_STRING  = mContext.getResources().getString(R.string.board_attchment_video);
		CAPTURE_VIDEO_STRING  = mContext.getResources().getString(R.string.board_attchment_capture_video);
		AUDIO_STRING   = mContext.getResources().getString(R.string.board_attchment_audio);
		
		// The order of the adds is the grid order: picture, my files, S Note when present, take
		// picture, video, take video, audio. That gives six cells without S Note and seven with
		// it.
		attachItemArray = new ArrayList<String>();
		attachItemArray.add(PICTURE_STRING);
		attachmentLabelIconMap.put(PICTURE_STRING, R.drawable.attach_images);
		attachItemArray.add(MY_FILES_STRING);
		attachmentLabelIconMap.put(MY_FILES_STRING, R.drawable.attach_my_files);
		
		// The S Note entry and its icon are added only when that app is reported as installed, and
		// the flag records that outcome.
		if( ExternalAppIntentUtil.isSnoteInstalled(mContext)) {
			attachItemArray.add(S_NOTE_STRING);
			attachmentLabelIconMap.put(S_NOTE_STRING, R.drawable.attach_snote_72);
			isPackageInstalled = true;
		}
		
		attachItemArray.add(CAPTURE_PICTURE_STRING);
		attachmentLabelIconMap.put(CAPTURE_PICTURE_STRING, R.drawable.attach_take_picture);
		attachItemArray.add(VIDEO_STRING);
		attachmentLabelIconMap.put(VIDEO_STRING, R.drawable.attach_video);
		attachItemArray.add(CAPTURE_VIDEO_STRING);
		attachmentLabelIconMap.put(CAPTURE_VIDEO_STRING, R.drawable.attach_take_video);
		attachItemArray.add(AUDIO_STRING);
		attachmentLabelIconMap.put(AUDIO_STRING, R.drawable.attach_audio);
		
		adapter = new BoardAttachListAdapter(mContext);
		adapter.setData(attachItemArray);
		adapter.setAttachmentlabelIconMap(attachmentLabelIconMap);

        gridview = (GridView) findViewById(R.id.course_board_attachlist);
        gridview.setAdapter(adapter);
	}

	/**
	 * Returns true unless getPackageInfo throws NameNotFoundException for the given package name;
	 * in that case the trace is printed and false is returned.
	 */
	private boolean isPackageInstalled( String packageURI ){
		boolean bInstall = true;
		try{
			mContext.getPackageManager().getPackageInfo(packageURI, PackageManager.GET_ACTIVITIES);
		} catch(PackageManager.NameNotFoundException e){
			bInstall = false;
			e.printStackTrace();
		}
		return bInstall;
		
	}
	
	/**
	 * 이벤트 핸들러 처리
	 */
	private void setEventHandler(){
		gridview.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.course_board_attachlist:
			// Dispatch goes by the cell's tag text rather than its position, so it stays correct
			// whether or not the S Note cell shifted the cells after it. This relies on each cell
			// being tagged with its label.
			String vTag = view.getTag().toString();
			if (vTag.equals(PICTURE_STRING)) {
				Intent galleryIntent = ExternalAppIntentUtil.getGelleryIntent();
				startActivityForResult(galleryIntent, PICTURE);
			} else if (vTag.equals(MY_FILES_STRING)) {
				Intent myfileIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile(null, ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
				startActivityForResult(myfileIntent, MY_FILES);
			} else if (vTag.equals(S_NOTE_STRING)) {
				Intent snoteIntent = ExternalAppIntentUtil.getSNoteIntent();
				startActivityForResult(snoteIntent, S_NOTE);
			} else if (vTag.equals(CAPTURE_PICTURE_STRING)) {
				Intent cameraIntent = ExternalAppIntentUtil.getCameraImageCaptureIntent();
				startActivityForResult(cameraIntent, CAPTURE_PICTURE);
			} else if (vTag.equals(VIDEO_STRING)) {
				// Video and audio reuse the file picker with a MIME filter, so their results come
				// back in the same FILE extra as My files.
				Intent videoIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("video/*", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
				startActivityForResult(videoIntent, VIDEO);
			} else if (vTag.equals(CAPTURE_VIDEO_STRING)) {
				Intent vedioIntent = ExternalAppIntentUtil.getCameraVideoCaptureIntent();
				startActivityForResult(vedioIntent, CAPTURE_VIDEO);
			} else if (vTag.equals(AUDIO_STRING)) {
				Intent audioIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("audio/*", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
				startActivityForResult(audioIntent, AUDIO);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * 메뉴의 선택에 대한 액션처리
	 * @param position
	 */
	private void actionSelectedMenu(int position) {
		// Maps a raw position to the request-code constants: 0 opens the gallery, 3 the still
		// camera, and so on up to 6 for audio.
		switch (position) {
		case PICTURE:
			Intent galleryIntent = ExternalAppIntentUtil.getGelleryIntent();
			startActivityForResult(galleryIntent, PICTURE);
			break;
		case MY_FILES:
			Intent myfileIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile(null, ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
			startActivityForResult(myfileIntent, MY_FILES);
			break;
		case S_NOTE:
			Intent snoteIntent = ExternalAppIntentUtil.getSNoteIntent();
			startActivityForResult(snoteIntent, S_NOTE);
			break;
		case CAPTURE_PICTURE:
			Intent cameraIntent = ExternalAppIntentUtil.getCameraImageCaptureIntent();
			startActivityForResult(cameraIntent, CAPTURE_PICTURE);
			break;
		case VIDEO:
			Intent videoIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("video/*", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
			startActivityForResult(videoIntent, VIDEO);
			break;
		case CAPTURE_VIDEO:
			Intent vedioIntent = ExternalAppIntentUtil.getCameraVideoCaptureIntent();
			startActivityForResult(vedioIntent, CAPTURE_VIDEO);
			break;
			
		case AUDIO:
			Intent audioIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("audio/*", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
			startActivityForResult(audioIntent, AUDIO);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		// A cancelled pick, or a result without data, returns early without calling setResult or
		// finish, which leaves this dialog open for another choice.
		if ( (resultCode != RESULT_OK) || (returnedIntent == null) )
			return;
		
		// 새 글쓰기 처리
		Intent returnIntent = new Intent(this, NewBoardActivity.class);

		switch( requestCode) {
		case MY_FILES:
		case AUDIO:
		case VIDEO:
			// File pickers return their selections as a String array under the FILE extra, which
			// is copied through unchanged.
			String[] temp = (String[]) returnedIntent.getExtras().get("FILE");
			returnIntent.putExtra("selected_attachmentList", temp);
			break;
		case CAPTURE_PICTURE:
		case PICTURE:
		case CAPTURE_VIDEO:
			try{
				Uri uri = returnedIntent.getData();
				// With no URI in the result, the newest image file on disk (or the newest video,
				// for a video capture) is taken as the capture.
				if(uri != null){
					// FileManager turns the returned URI into a local file path, which is then
					// wrapped as a one-element array.
					String filePath = FileManager.getLocalImgFilePathToInnerUri(uri);
					String[] attachmentList = {filePath};
					returnIntent.putExtra("selected_attachmentList", attachmentList);
				}else{
					String filePath = (requestCode == CAPTURE_VIDEO) ? getLatestVideoFilePath(this) : FileManager.getLatestImgFileAbsolutePath();
					String[] attachmentList = {filePath};
					returnIntent.putExtra("selected_attachmentList", attachmentList);
				}
				
			}catch(Exception e){
				// Any failure in this branch is only logged. The result is still set below, just
				// without an attachment list.
				e.printStackTrace();
			}
			break;
		case S_NOTE:
			// S Note returns Uris in EXTRA_STREAM, and each one is reduced to its path part. For
			// example, two Uris give a two-element array in the same order.
			ArrayList<Uri> arrayList = (ArrayList<Uri>) returnedIntent.getExtras().get(Intent.EXTRA_STREAM);
			String[] sNoteAttachmentList = new String[arrayList.size()];
			for (int i = 0; i < arrayList.size(); i++) {
				sNoteAttachmentList[i] = arrayList.get(i).getPath();
			}
			returnIntent.putExtra("selected_attachmentList", sNoteAttachmentList);
			break;

		// An unrecognised request code still ends in RESULT_OK, but with no attachment list
		// attached.
		default:
			break;
		}
		this.setResult(RESULT_OK, returnIntent);
		this.finish();
	}

	/**
	 * Asks MediaStore for the DATA column of external videos, sorted newest first by DATE_ADDED,
	 * so the first row is the most recently added file. Returns null when the query gives no
	 * cursor or no rows, and the finally block closes any cursor it received.
	 */
	public static String getLatestVideoFilePath(Context context) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Repeats the onCreate setup so the layout is inflated again for the new configuration and
		// the labels are reread from resources. attachItemArray and the adapter are rebuilt from
		// scratch, while the existing icon map is reused and only receives new entries.
		super.onConfigurationChanged(newConfig);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		setContentView(R.layout.lms_course_board_attachlist_dialog);
		setFinishOnTouchOutside(false);
		mContext = getBaseContext();
		this.setInitLayout();
		this.setEventHandler();
	}
}
