/*
 * Shows a transparent dialog activity that lists ways to pick an icon image (preset, gallery,
 * camera, S Note) and returns the chosen image to its caller. Intent extras read in getIntentData
 * set the title and, for the student case, replace the option set. Tapping an option starts
 * another activity for a result, and onActivityResult either returns the outcome with setResult
 * and finish or starts a crop step first. mCropImageUri and tempUrl name the temporary output file
 * across these round trips and are saved with the instance state so a recreated activity can still
 * report the path.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ExternalAppIntentUtil;

import java.util.ArrayList;

public class CourseChangeIconDialog extends Activity
{
	/**
	 * The values are string resource ids that serve as both row labels and switch keys in the
	 * click handler; S Note must stay last because makeIconOptionList removes the last entry when
	 * S Note is absent.
	 */
	private int[] mIconOptions = { R.string.course_change_course_icon_txt_course_icon,
								 R.string.course_change_course_icon_txt_image,
								 R.string.course_change_course_icon_txt_take_picture,
								 R.string.course_change_course_icon_txt_snote
								 };
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so each one
	 * in use, including INSERT_CROPPED_IMAGE, must stay distinct.
	 */
	public final int RESULT_GET_SELECTED_COURSE_ICON_RESET_DEFAULT_ICON = 203;
	protected final int RESULT_GET_SELECTED_COURSE_ICON_FROM_PRESET = 204;
	protected final int RESULT_GET_SELECTED_COURSE_ICON_FROM_GALLERY = 205;
	protected final int RESULT_GET_SELECTED_COURSE_ICON_FROM_CAMERA = 206;
	protected final int RESULT_GET_SELECTED_COURSE_ICON_FROM_SNOTE = 207;		
	protected final int RESULT_CROP_IMAGE_FROM_CAMERA = 208;	
	protected final int REQUEST_INSERT_S_NOTE_DPMODE_CROP = 209;		

	
	protected ArrayList<Integer> mIconContents = null; 
	protected CourseChangeIconAdapter mIconOptionAdapter = null;
	protected Context mContext = null;
	protected TextView mTitle = null;
	protected ListView mIconOptionListView = null;
	protected String title = null;
  private Intent intent;
  private boolean isRandomIcon;
  protected String mExtraType = null;
	private boolean isStudents = false;
	/**
	 * Name of the temporary jpg that receives a cropped or captured image; a new name is generated
	 * before each launch that writes a file.
	 */
	private String tempUrl = null;
	private Uri mCropImageUri = null;
	
	private final int INSERT_CROPPED_IMAGE=1010;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Restoring these lets onActivityResult still call mCropImageUri.getPath() when the
		// activity was recreated while the picker or camera was open.
		if (savedInstanceState != null)
		{
			mCropImageUri = savedInstanceState.getParcelable("mCropImageUri");
			tempUrl = savedInstanceState.getString("tempUrl");
		}
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
		setContentView(R.layout.lms_course_change_icon_dialog);
		
		// mContext is used by getIntentData for resource strings and by the S Note install check.
		mContext = getBaseContext();
		
		// getIntentData must run before makeIconOptionList, which reads the title and mIconOptions
		// that it may replace.
		getIntentData();
		findLayout();
		makeIconOptionList();
		setEventListener();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("mCropImageUri", mCropImageUri);
		outState.putString("tempUrl", tempUrl);
	}
	
	protected void findLayout()
	{
		mTitle = (TextView)findViewById(R.id.lms_course_change_icon_title);
		mIconOptionListView = (ListView)findViewById(R.id.change_icon_listview_option);
	}
	
	private void makeIconOptionList()
	{
		mTitle.setText(title);
		setTitle(title);
				
		// The array is copied into a list so an entry can be removed.
		mIconContents = new ArrayList<Integer>();
		
		for (int i : mIconOptions)
		{
			mIconContents.add(i);
		}
		
		mIconOptionAdapter = new CourseChangeIconAdapter(getApplicationContext());
		
		// S Note option is the last entry; drop it when S Note is missing
		if( ! ExternalAppIntentUtil.isSnoteInstalled(mContext) )
		{
			// With the student option set (image, camera, S Note) and no S Note installed, the
			// list becomes image and camera.
			mIconContents.remove(mIconContents.size()-1);			
		}
		
		mIconOptionAdapter.setContents(mIconContents);		
		mIconOptionListView.setAdapter(mIconOptionAdapter);
		
	}

	protected void setEventListener()
	{		
		mIconOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Dispatch is on the resource id stored at the row, not the row index, so removing
				// or replacing options does not shift which action a row runs.
				switch ( mIconContents.get(position) )
				{
					case R.string.course_change_course_icon_txt_course_icon:
					case R.string.students_set_profile_photo_default_image:
						
						selectCourseIconFromPreset();
						break;
						
					case R.string.course_change_course_icon_txt_image:
						
						selectCourseIconFromGallery();
						break;
						
					case R.string.course_change_course_icon_txt_take_picture:
						
						selectCourseIconFromCamera();
						break;
						
					case R.string.course_change_course_icon_txt_snote:
						
						selectCourseIconFromSnote();
						break;
					
					default:
						break;
				}
			}
		});
	}
	
	 
		  public void getIntentData()
		  {
			  this.intent = getIntent();
			  // Defaults to true when the extra is absent.
			  this.isRandomIcon = this.intent.getBooleanExtra("isRandomIcon", true);
			  
				if(intent != null)
				{
					Bundle extra = intent.getExtras();
										
					if(  extra != null  )
					{		
						// The TYPE value is also forwarded to the preset screen in
						// selectCourseIconFromPreset; a TYPE matching none of the branches leaves
						// title null.
						mExtraType = extra.getString("TYPE");
						
						if (mExtraType.equalsIgnoreCase("CourseCreateCourseActivity")) 
						{
							title = mContext.getResources().getString(R.string.actionbar_popup_title_set_course_icon);
						}
						else if(mExtraType.equalsIgnoreCase("CourseDetailOverviewDialog"))
						{
							title = mContext.getResources().getString(R.string.actionbar_popup_title_set_course_icon);		
						}
						else if(mExtraType.equalsIgnoreCase("StudentsCreateStudentDialog"))
						{
							isStudents = true;
							title = mContext.getResources().getString(R.string.students_set_profile_photo);
							// Student profile photos have no preset option, so only image, camera
							// and S Note are listed.
							mIconOptions = new int[] { R.string.course_change_course_icon_txt_image,
									 R.string.course_change_course_icon_txt_take_picture,
									 R.string.course_change_course_icon_txt_snote
									 };
							findViewById(R.id.lms_2depth_btn_layout).setClickable(false);
						}
						
					}
				}
			}
	  		  
	  
	protected void selectCourseIconFromPreset()
	{
		Intent i = new Intent(this, CourseSetCourseIconFromPresetActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
		          Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		i.putExtra("TYPE", mExtraType);
		
		startActivityForResult(i, RESULT_GET_SELECTED_COURSE_ICON_FROM_PRESET);
	}
	
	protected  void selectCourseIconFromGallery() {
		 
		 // The name comes from the current time in milliseconds, for example temp_12345.jpg,
		 // placed under the ".Student/" folder.
		 tempUrl = "temp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		  
		  mCropImageUri = Uri.fromFile(FileManager.getLocalFileLocation(".Student/", tempUrl));

		  Intent intent = ExternalAppIntentUtil.getGelleryIntent();
		  // Asks the gallery to crop and write the result into mCropImageUri; for students aspectX
		  // and aspectY of 1 request a square crop.
		  intent.putExtra("crop", "true");
		  
		  if(isStudents)
		  {
			  intent.putExtra("aspectX", 1);
			  intent.putExtra("aspectY", 1);
		  }
 
		  
		  intent.putExtra( MediaStore.EXTRA_OUTPUT, mCropImageUri );
		  
		  startActivityForResult(intent, RESULT_GET_SELECTED_COURSE_ICON_FROM_GALLERY);
	  }

	/**
	 * 카메라 호출
	 */
	protected void selectCourseIconFromCamera() {
		
		 tempUrl = "temp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		  
		 mCropImageUri = Uri.fromFile(FileManager.getLocalFileLocation(".Student/", tempUrl));
		
		Intent intent = ExternalAppIntentUtil.getCameraImageCaptureIntent();
				  
		intent.putExtra("crop","true");
		  
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// On extra-high density screens the image is not returned inline; onActivityResult
			// instead runs a separate crop with doCropPhoto, checking the same density condition.
			if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
				intent.putExtra("return-data", false);
			}
			
			if(isStudents)
		  {
			  intent.putExtra("aspectX", 1);
			  intent.putExtra("aspectY", 1);
		  }
		  
		  intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageUri);
		  
		  startActivityForResult(intent, RESULT_GET_SELECTED_COURSE_ICON_FROM_CAMERA);
		  
	}
	
	/**
	 * S노트 이미지 첨부 화면
	 */
	protected void selectCourseIconFromSnote() {
		  Intent intent = ExternalAppIntentUtil.getSNoteIntent();
			// Requests one image only; onActivityResult reads the first Uri from EXTRA_STREAM.
			intent.putExtra("SelectMode", "single");
			intent.putExtra("ReturnType", "Imageonly");
		  startActivityForResult(intent, RESULT_GET_SELECTED_COURSE_ICON_FROM_SNOTE);
	}
	
	protected void selectCourseIconFromSnoteCropImage(Uri Path) {
		  
		 tempUrl = "temp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		  
		  mCropImageUri = Uri.fromFile(FileManager.getLocalFileLocation(".Student/", tempUrl));

		  // Crops the image chosen in S Note into a new temp file; the result arrives as
		  // REQUEST_INSERT_S_NOTE_DPMODE_CROP.
		  Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Path, "image/*");
		  intent.putExtra("crop", "true");
		  intent.putExtra("scale", true);
		  if(isStudents)
		  {
			  intent.putExtra("aspectX", 1);
			  intent.putExtra("aspectY", 1);
			  
		  }
		  
		  intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageUri);
		  intent.putExtra("output", mCropImageUri);
		  
		  startActivityForResult(intent, REQUEST_INSERT_S_NOTE_DPMODE_CROP);
	  }
	
	
	//카메라 촬영후 크롭 로직

	private void doCropPhoto(Uri Path){

		// A fresh file is needed because Path is the camera's output at the previous
		// mCropImageUri, and the crop must not write over its own source.
		tempUrl = "temp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		mCropImageUri = Uri.fromFile(FileManager.getLocalFileLocation(".Student/", tempUrl));

	// 크롭할 이미지를 요청한다

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Path, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("scale",true);
		intent.putExtra("scaleUpIfNeeded",true);
		intent.putExtra("output",mCropImageUri);

		startActivityForResult(intent, INSERT_CROPPED_IMAGE);
	}
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	  super.onActivityResult(requestCode, resultCode, data);

	  // Cancelled or failed results are ignored, so the dialog stays open for another choice.
	  if(resultCode == Activity.RESULT_OK)
	  {
		  switch(requestCode)
		  {
		  		case RESULT_GET_SELECTED_COURSE_ICON_FROM_PRESET:
		  			
					// The preset screen's result intent is passed through unchanged.
					setResult(RESULT_OK, data);
					finish();
					break;
		   
				case RESULT_GET_SELECTED_COURSE_ICON_FROM_GALLERY:
					// The picker's intent is returned with a contents_type tag and the local path
					// of the cropped file, which the caller reads.
					if(data!=null){
						data.putExtra("contents_type", "Gallery");
						data.putExtra("CropImage", mCropImageUri.getPath());
						setResult(RESULT_OK, data);
						finish();
						}

		   			break;

				case RESULT_GET_SELECTED_COURSE_ICON_FROM_CAMERA:
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// Must match the density check in selectCourseIconFromCamera, which decided
					// whether the capture returns inline data.
					if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
					// 320dpi 화면에서는 촬영 후 별도로 크롭한다
						doCropPhoto(mCropImageUri);
					}

					else {
						// A new intent carries only the extras; setResult returns it as data and
						// the component named in it is not started.
						Intent intent = new Intent(this, CourseCreateCourseActivity.class);
						intent.putExtra("contents_type", "Camera");
						intent.putExtra("CropImage", mCropImageUri.getPath());
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
		   
		   		case RESULT_GET_SELECTED_COURSE_ICON_FROM_SNOTE:
		   			
						if( data != null && data.hasExtra(Intent.EXTRA_STREAM) )
						{
							ArrayList<Parcelable> uries = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
							if( uries != null && uries.size() > 0 )
							{
								Uri uri = (Uri)( uries.get(0) );
								if( uri !=null )
									{
									// This value is replaced right away by the crop's temp file
									// inside selectCourseIconFromSnoteCropImage, so the path
									// reported after the crop is the cropped file.
									mCropImageUri=uri;
									selectCourseIconFromSnoteCropImage(uri);}
							}
						}
						break;			

				case REQUEST_INSERT_S_NOTE_DPMODE_CROP:
					if(data!=null){
						data.putExtra("contents_type", "Snote");
						data.putExtra("CropImage", mCropImageUri.getPath());
						setResult(RESULT_OK, data);
						finish();
					}

					break;

				// Second step of the extra-high density camera flow: the crop from doCropPhoto has
				// finished, and the cropped file is reported as a Camera result.
				case INSERT_CROPPED_IMAGE:
					Intent intent = new Intent(this, CourseCreateCourseActivity.class);
					intent.putExtra("contents_type", "Camera");
					intent.putExtra("CropImage", mCropImageUri.getPath());
					setResult(RESULT_OK,intent);
					finish();
					break;


			}
	  }
	  
	}
}
