/*
 * Runs a dimmed popup where the user views, replaces or removes a profile picture. onCreate runs a
 * fixed chain of setup steps: read the intent, reset the temporary image files, make sure the data
 * directory exists, build the window and views, then load the stored picture and hook up the
 * clipboard. Camera, gallery, note-app and clipboard images go through a crop activity that writes
 * the temporary crop file, while the drawing activity's file is renamed into that same temporary
 * file. Nothing stored changes until OK, which either moves the temporary crop file onto the
 * stored profile path or deletes the stored file when no image is flagged. The temporary files are
 * deleted again in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.clipboard.IClipboardDataPasteEventImpl;
import com.sec.android.app.b2b.edu.smartschool.classmode.sketch.ProfileSketch;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.imsutils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Acts as its own click listener for the popup's buttons and for the option dialog's entries,
 * telling them apart by view id in onClick.
 */
public class EditProfilePopupActivity extends Activity implements View.OnClickListener {
    private Dialog mUserProfilePopupDialog;
    private ImageView mProfileImageView;
    private ImageView mProfileDeleteIcon;
    private ImageView mProfileAddIcon;

    private ImsStandAloneData mData;
    private String mProfileImagePath;
    /**
     * True while the thumbnail shows a picture; on OK it decides between keeping or replacing the
     * stored file and deleting it.
     */
    private boolean mIsImage = false;

    /**
     * Both temporary names are resolved inside the app data path, so each edit session reuses the
     * same two files.
     */
    private static String TEMP_CAMERA_FILE_NAME = "tempCameraImage.jpg";
    private static String TEMP_CROP_FILE_NAME = "tempCropImage.jpg";

    private File mTempCameraImageFile;
    private File mTempCropImageFile;
    
    private IntentFilter mInFilter = null;
    private Context mContext;
    private String mName = "";
    /**
     * Input for the crop step: the camera's output file URI or the URI returned by the gallery.
     */
    private Uri mImageUri;

    private static final String EXTRA_CAMERA_FACING = "android.intent.extra.CAMERA_FACING";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * RESULT_CLIPBOARD is used only as a Message what value.
     */
    private static final int RESULT_CAMERA = 257;
    private static final int RESULT_GALLERY = 258;
    private static final int RESULT_DRAWING = 259;
    private static final int RESULT_CROP = 513;
    private static final int RESULT_CLIPBOARD = 260;
    private static final int RESULT_SNOTE = 261;

    /*Select Clip board images */
    private ClipboardExManager mClipEx = null;
        
    /**
     * Service name passed to getSystemService to obtain the ClipboardExManager.
     */
    private final String CLIP_BOARD_SERVIE_EX = "clipboardEx";
    
    private IClipboardDataPasteEventImpl mPasteEvent = null;
    private  IClipboardDataPasteEventImpl.OnDataPasteListener mClipboardPasteListener = null;
    /**
     * Created in initClipBoard; the paste listener posts pasted data to it so handling runs on the
     * main thread.
     */
    private Handler mMessageHandler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: mData must exist before the file paths are built, and
        // requestWindowFeature must run before setContentView. The views must be looked up before
        // initProfileInformation toggles the add and delete icons.
        super.onCreate(savedInstanceState);
        mContext = this;
        mData = ImsStandAloneData.getInstance(mContext);
        setIntentData();
        initFileInformation();
        checkDirectory();
        setPopupActivityInformation();
        setLayoutInformation();
        initProfileInformation();
        initClipBoard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_imageview:
                showPersonalImagePopup();
                break;

            case R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_delete:
                if (mUserProfilePopupDialog != null && mUserProfilePopupDialog.isShowing()) {
                    mUserProfilePopupDialog.dismiss();
                }
                // Only the view and the flag change here; the stored file is deleted only when OK
                // is pressed.
                mProfileImageView.setImageResource(R.drawable.launcher_profile_noimg);
                isProfileImage(false);
                break;

            case R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_add:
                if (mUserProfilePopupDialog != null && mUserProfilePopupDialog.isShowing()) {
                    mUserProfilePopupDialog.dismiss();
                }
                showPersonalImagePopup();
                break;

            case R.id.ims_standalone_launcher_edit_profile_popup_cancel_button:
                // Cancel writes nothing, and any temporary image is removed by onDestroy.
                setResult(RESULT_CANCELED, null);
                finish();
                break;

            case R.id.ims_standalone_launcher_edit_profile_popup_ok_button:
                // Example: after a new crop, mIsImage is true and the crop file exists, so it is
                // renamed onto the stored path. If the existing picture was kept and no crop file
                // exists, nothing changes. After delete, the stored file is removed. With a null
                // stored path, nothing is touched.
                setResult(RESULT_OK, null);
                File profileFile = mProfileImagePath != null ? new File(mProfileImagePath) : null;
                if (mIsImage) {
                    if (profileFile != null && mTempCropImageFile.exists()) {
                        mTempCropImageFile.renameTo(profileFile);
                    }
                } else {
                    if (profileFile != null && profileFile.exists()) {
                        profileFile.delete();
                    }
                }
                finish();
                break;

            case R.id.ims_standalone_launcher_user_profile_gallery:
                if (mUserProfilePopupDialog != null && mUserProfilePopupDialog.isShowing()) {
                    mUserProfilePopupDialog.dismiss();
                }
                doTakeAlbumAction();
                break;

            case R.id.ims_standalone_launcher_user_profile_camera:
                if (mUserProfilePopupDialog != null && mUserProfilePopupDialog.isShowing()) {
                    mUserProfilePopupDialog.dismiss();
                }

                // A stale camera file is deleted first so the capture writes a fresh one.
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (mTempCameraImageFile.exists()) {
                    mTempCameraImageFile.delete();
                }

                // The URI is kept in a field because onActivityResult crops this file rather than
                // reading the returned intent.
                mImageUri = Uri.fromFile(mTempCameraImageFile);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                intentCamera.putExtra("android.intent.extra.screenOrientation", "sensorLandscape");
                intentCamera.putExtra(EXTRA_CAMERA_FACING, 1);
                intentCamera.putExtra("return-data", true);
                startActivityForResult(intentCamera, RESULT_CAMERA);
                break;
            case R.id.ims_standalone_launcher_user_profile_clipboard:
            	// The clipboard UI is opened 500 ms later, while the option dialog is dismissed at
            	// once.
            	new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showClipboard();
						
					}
				}, 500);
            	if (mUserProfilePopupDialog != null && mUserProfilePopupDialog.isShowing()) {
                    mUserProfilePopupDialog.dismiss();
                }
				break;
            case R.id.ims_standalone_launcher_user_profile_snote:
                if (mUserProfilePopupDialog != null && mUserProfilePopupDialog.isShowing()) {
                    mUserProfilePopupDialog.dismiss();
                }
                // Asks for a single image; the result arrives as a list of URIs under
                // EXTRA_STREAM.
                Intent intentSNote = new Intent();
                intentSNote.setAction("android.intent.action.SNOTE_PICK");
                intentSNote.putExtra("SelectMode", "single"); // single || multiple
				intentSNote.putExtra("ReturnType", "Imageonly"); // All || Imageonly
                startActivityForResult(intentSNote, RESULT_SNOTE);
                break;
            case R.id.ims_standalone_launcher_user_profile_drawing:
                if (mUserProfilePopupDialog != null && mUserProfilePopupDialog.isShowing()) {
                    mUserProfilePopupDialog.dismiss();
                }
                // The drawing activity returns the path of its saved image in the "data" extra.
                Intent drawingPadIntent = new Intent(mContext, ProfileSketch.class);
                startActivityForResult(drawingPadIntent, RESULT_DRAWING);
                break;
        }
    }

    private void setIntentData() {
        try {
            // If the extra is absent, getStringExtra returns null, so mName becomes null instead
            // of keeping its empty default.
            mName = getIntent().getStringExtra("name");
        } catch (Exception e) {
            MLog.e("Failed to get intent from previous activity");
        }
    }

    private void checkDirectory() {
        // The directory must exist before the camera, crop or drawing steps write temporary files
        // into it.
        File dirFile = new File(mData.getAppDataPath());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    private void setPopupActivityInformation() {
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims what lies behind the popup to 0.7. With the transparent background only the layout
        // is visible, and outside touches don't close it.
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);

        setContentView(R.layout.ims_standalone_launcher_edit_profile_popup);
    }

    private void initFileInformation() {
        // Leftover files from an earlier session are removed so the later exists() checks only see
        // files made in this one.
        mTempCameraImageFile = new File(mData.getAppDataPath(), TEMP_CAMERA_FILE_NAME);
        if (mTempCameraImageFile.exists()) {
            mTempCameraImageFile.delete();
        }

        mTempCropImageFile = new File(mData.getAppDataPath(), TEMP_CROP_FILE_NAME);
        if (mTempCropImageFile.exists()) {
            mTempCropImageFile.delete();
        }
    }

    private void initProfileInformation() {
        // When the path is null or the file is missing, the add icon is shown instead of the
        // delete icon.
        mProfileImagePath = mData.getProfileImageFilePath();
        Log.i("SmartSchool", getClass().getSimpleName() + " mProfileImagePath : " + mProfileImagePath);
        if (mProfileImagePath != null) {
            File loadFile = new File(mProfileImagePath);
            if (loadFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(mProfileImagePath);
                mProfileImageView.setImageBitmap(bitmap);
                isProfileImage(true);
            } else {
                isProfileImage(false);
            }
        } else {
            isProfileImage(false);
        }
    }

    private void setLayoutInformation() {

        mProfileImageView = (ImageView) findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_imageview);
        mProfileImageView.setOnClickListener(this);

        Button okButton = (Button) findViewById(R.id.ims_standalone_launcher_edit_profile_popup_ok_button);
        okButton.setOnClickListener(this);

        Button cancelButton = (Button) findViewById(R.id.ims_standalone_launcher_edit_profile_popup_cancel_button);
        cancelButton.setOnClickListener(this);

        mProfileAddIcon = (ImageView) findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_add);
        mProfileAddIcon.setOnClickListener(this);

        mProfileDeleteIcon = (ImageView) findViewById(R.id.ims_standalone_launcher_edit_profile_popup_thumbnail_delete);
        mProfileDeleteIcon.setOnClickListener(this);

        
        mInFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        mInFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mInFilter.addDataScheme("file");
    }

    private void showPersonalImagePopup() {
        TextView textView;

        // A new dialog is built on every call; the field holds the latest one so other handlers
        // can dismiss it.
        mUserProfilePopupDialog = new Dialog(this);
        mUserProfilePopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserProfilePopupDialog.setContentView(R.layout.ims_standalone_launcher_user_profile_option_popup);
        mUserProfilePopupDialog.setCanceledOnTouchOutside(false);

        textView = (TextView) mUserProfilePopupDialog.findViewById(R.id.ims_standalone_launcher_user_profile_camera);
        textView.setOnClickListener(this);

        textView = (TextView) mUserProfilePopupDialog.findViewById(R.id.ims_standalone_launcher_user_profile_gallery);
        textView.setOnClickListener(this);

        textView = (TextView) mUserProfilePopupDialog.findViewById(R.id.ims_standalone_launcher_user_profile_clipboard);
        textView.setOnClickListener(this);

        textView = (TextView) mUserProfilePopupDialog.findViewById(R.id.ims_standalone_launcher_user_profile_snote);
        
        // The note-app entry is hidden when ActivityUtils reports no such app.
        if (!ActivityUtils.isNoteExist(this)) {
        	textView.setVisibility(View.GONE);
        }

        textView.setOnClickListener(this);

        textView = (TextView) mUserProfilePopupDialog.findViewById(R.id.ims_standalone_launcher_user_profile_drawing);
        textView.setOnClickListener(this);

        // Gives the option dialog the same 0.7 dim and transparent background as the activity
        // window.
        WindowManager.LayoutParams lpWindow = mUserProfilePopupDialog.getWindow().getAttributes();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        mUserProfilePopupDialog.getWindow().setAttributes(lpWindow);
        mUserProfilePopupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mUserProfilePopupDialog.show();
    }

    private void doTakeAlbumAction() {
        ComponentName cn;
        // Uses the component from ActivityUtils if there is one. Otherwise, if ActivityUtils
        // offers a gallery launch intent, that intent replaces this one entirely. If neither
        // exists, the plain GET_CONTENT image request is sent.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        cn = ActivityUtils.getGalleryComponentName(mContext);
        if (cn != null) {
            intent.setComponent(cn);
        }else if(ActivityUtils.getGalleryLaunchIntent(mContext)!=null){
        	intent = ActivityUtils.getGalleryLaunchIntent(mContext);
        }
        startActivityForResult(intent, RESULT_GALLERY);
    }

    private void doCropImage(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");

        // Equal output sizes and aspect values give a square 192 by 192 crop, written to the
        // temporary crop file.
        int outputX = 192;
        int outputY = 192;

        Uri cropedImageUri = Uri.fromFile(mTempCropImageFile);

        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropedImageUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, so the thumbnail keeps its previous image.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RESULT_CAMERA: {
                if (mImageUri != null) {
                    doCropImage(mImageUri);
                }
                break;
            }
            case RESULT_GALLERY: {
                // The gallery's chosen image URI becomes the crop input.
                mImageUri = data.getData();
                if (mImageUri != null) {
                    doCropImage(mImageUri);
                }
                break;
            }
            case RESULT_DRAWING: {
                // The drawing file replaces the temporary crop file without cropping.
                // saveProfileImage then queues a re-render, and the view is set from the file
                // right away.
                String tempPath = data.getStringExtra("data");
                File file = new File(tempPath);
                if (mTempCropImageFile.exists()) {
                    mTempCropImageFile.delete();
                }
                file.renameTo(mTempCropImageFile);

                saveProfileImage();
                setProfileImageFromCropFile();
                break;
            }
            case RESULT_SNOTE: {
                if (data.hasExtra(Intent.EXTRA_STREAM)) {
                    // Only the first URI in the returned list is used.
                    Uri realPathUri = (Uri) data.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
                    if (realPathUri != null) {
                        doCropImage(realPathUri);
                    }
                }
                break;
            }
            case RESULT_CROP: {
                // The thumbnail is updated only if the crop activity actually wrote the file.
                if (mTempCropImageFile.exists()) {
                    setProfileImageFromCropFile();
                }
                break;
            }
        }
    }

    private void setProfileImageFromCropFile() {
        // Decodes the temporary crop file into the thumbnail and marks that an image is present,
        // which shows the delete icon.
        Bitmap bitmap = BitmapFactory.decodeFile(mTempCropImageFile.getAbsolutePath());
        mProfileImageView.setImageBitmap(bitmap);
        isProfileImage(true);
    }
    
    private void saveProfileImage(){ // Re-render the crop image through the view and save it again
    	// A white background is set so transparent areas come out white when the view is drawn.
    	// The rewrite is posted so it runs after the view has taken the new bitmap. The file is
    	// rewritten only if deleting the old one succeeded.
    	if(mTempCropImageFile.exists()){
    		Bitmap bitmap = BitmapFactory.decodeFile(mTempCropImageFile.getAbsolutePath());           
    		mProfileImageView.setBackgroundColor(Color.WHITE);
    		mProfileImageView.setImageBitmap(bitmap);
    		new Handler().post(new Runnable() {
    			
    			@Override
    			public void run() {
    				if(mTempCropImageFile.delete()){
    					saveView(mProfileImageView);
    				}
    				
    			}
    		});
        }
    }

	private void saveView(View view){
		// The bitmap takes the view's current on-screen size, so the saved file matches the
		// thumbnail's dimensions, not the drawing's.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		view.draw(c);
		try {
			FileOutputStream fos = new FileOutputStream(mTempCropImageFile);
			if (fos != null) {
				// Writes the rendered view as a full-quality JPEG over the temporary crop file.
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);    
				fos.close();
			}
		} catch (Exception e) {
			MLog.e("Failed to save profile Image");
		}
	}

    @Override
    protected void onDestroy() {
        // After a successful OK the crop file has already been renamed, so usually only leftovers
        // from a cancelled edit are removed here.
        if (mTempCameraImageFile.exists()) {
            mTempCameraImageFile.delete();
        }

        if (mTempCropImageFile.exists()) {
            mTempCropImageFile.delete();
        }
        
        super.onDestroy();
    }
    
    @SuppressLint("HandlerLeak")
	private void initClipBoard(){
    	
    	//Clip Board data Paste init Start 
    	mClipEx = (ClipboardExManager)getSystemService(CLIP_BOARD_SERVIE_EX);
    	
    	// The listener drops null pastes and hands every other paste to mMessageHandler under the
    	// RESULT_CLIPBOARD code.
    	mClipboardPasteListener = new IClipboardDataPasteEventImpl.OnDataPasteListener ()
		{
			@Override
			public void onDataPaste(ClipboardData data)
			{
				if(data != null){
					Message msg = mMessageHandler.obtainMessage(RESULT_CLIPBOARD, data);
					mMessageHandler.sendMessage(msg);

				}
			}
		};
		mMessageHandler = new Handler(){
    		@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RESULT_CLIPBOARD:
					ClipboardData data = (ClipboardData) msg.obj;
					// For bitmap data, the clipboard UI is closed and the bitmap is taken directly
					// or decoded from its stored path. It is then cropped through a media store
					// URI.
					if(data instanceof ClipboardDataBitmap){
						
						hideClipboard();
						Bitmap bitmap = ((ClipboardDataBitmap) data).GetBitmap();
						
						if(bitmap == null){ // fall back to the stored bitmap file
							bitmap = BitmapFactory.decodeFile(((ClipboardDataBitmap) data).GetBitmapPath());
						}
						if(bitmap!=null){
							doCropImage(getImageUri(mContext,bitmap));
						}
					}else if(data instanceof ClipboardDataText){
						Log.d("test","ClipboardDataText");
						Toast.makeText(getBaseContext(), R.string.select_image, Toast.LENGTH_SHORT).show();
					}else if(data instanceof ClipboardDataHTMLFragment){
						Log.e("test","Not supported. Can't past HTML fragment");
					}
					break;
				default:
					break;
				}
    		}
    	};
    	// The paste event wraps the listener and is the callback passed to getData in
    	// showClipboard.
    	mPasteEvent = new IClipboardDataPasteEventImpl();
		mPasteEvent.setOnClipboardDataPasteListener(mClipboardPasteListener);
    }
    
    private void showClipboard(){
    	mClipEx.getData(EditProfilePopupActivity.this, 4, mPasteEvent);
    }
    
    private void hideClipboard(){
    	
    	mClipEx.dismissUIDataDialog();
    }
    
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the media store and returns its content URI as a
        // string, which the crop intent can read.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
  
    }
    /**
     * Sets the flag used on OK and keeps exactly one of the delete and add icons visible.
     */
    private void isProfileImage (boolean isImage) {
    	mIsImage = isImage;
    	if (isImage) {
    		mProfileDeleteIcon.setVisibility(View.VISIBLE);
    		mProfileAddIcon.setVisibility(View.GONE);
    	} else {
    		mProfileDeleteIcon.setVisibility(View.GONE);
    		mProfileAddIcon.setVisibility(View.VISIBLE);
    	}
    }
    
}
