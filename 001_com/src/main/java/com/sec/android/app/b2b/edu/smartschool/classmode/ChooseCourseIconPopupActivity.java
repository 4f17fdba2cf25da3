/*
 * Shows a dimmed, title-less popup that offers four sources for a course icon: a preset picker,
 * any image provider, the camera, or the SNOTE_PICK picker. Gallery, camera and SNOTE_PICK images
 * all go through the system crop activity, which writes a 260x177 image to a fixed crop file in
 * the app data path. A finished crop ends the popup with RESULT_OK and no extras. A preset choice
 * ends it with the "courseIconIndex" extra instead. The camera URI is kept across recreation so
 * the photo can still be cropped, and the camera temp file is removed at start and on a final
 * exit.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;

import java.io.File;
import java.util.ArrayList;

public class ChooseCourseIconPopupActivity extends Activity implements View.OnClickListener {
    private Context mContext = null;
    private IntentFilter mInFilter = null;
    private LinearLayout mVEParentLayout;

    /**
     * The camera writes its full-size photo here through EXTRA_OUTPUT. The path is fixed, so every
     * capture reuses the same file.
     */
    private File mTempCameraCourseIconImageFile;
    /**
     * This is the crop output. It outlives this activity, because a crop result carries no data
     * and the caller reads this file instead.
     */
    private File mTempCropCourseIconImageFile;

    /**
     * Holds the image handed to the crop step: the picked URI for the gallery, or the camera
     * file's URI for the camera. It is saved in onSaveInstanceState.
     */
    private Uri mImageUri;
    private ImsStandAloneData mData;

    private static final String TEMP_CAMERA_COURSE_ICON_FILE = "tempCameraImage.jpg";
    private static final String TEMP_CROP_COURSE_ICON_FILE = "tempIconImage.jpg";
    private static final String KEY_IMAGE_URI = "imageUri";

    /**
     * Request codes that let onActivityResult tell which child activity answered. They only need
     * to be distinct within this activity.
     */
    private static final int RESULT_GALLERY = 258;
    private static final int RESULT_CROP = 513;
    private static final int RESULT_CAMERA = 257;
    private static final int RESULT_SNOTE = 259;
    private static final int RESULT_PRESET_ICON = 260;

    private static final String EXTRA_CAMERA_FACING = "android.intent.extra.CAMERA_FACING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mData = ImsStandAloneData.getInstance(getApplicationContext());
        mInFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        mInFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mInFilter.addDataScheme("file");

        // Recreated while the camera is open, the popup gets the camera URI back to crop its photo.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable(KEY_IMAGE_URI);
        }
        // This must run after mData is set and after mImageUri is restored. With a restored URI
        // the camera file is kept, so the photo taken before recreation can still be cropped.
        initFileInformation();

        // This sets the content view, so the findViewById calls below depend on it running first.
        setPopupActivityInformation();

        mVEParentLayout = (LinearLayout) findViewById(R.id.ims_standalone_launcher_choose_course_icon_option_popup_parent);

        TextView mTextViewCourseIcon = (TextView) findViewById(R.id.ims_standalone_launcher_choose_course_icon_course_icon);
        mTextViewCourseIcon.setOnClickListener(this);

        TextView mTextViewGallery = (TextView) findViewById(R.id.ims_standalone_launcher_choose_course_icon_gallery);
        mTextViewGallery.setOnClickListener(this);

        TextView mTextViewCamera = (TextView) findViewById(R.id.ims_standalone_launcher_choose_course_icon_camera);
        mTextViewCamera.setOnClickListener(this);

        TextView mTextViewSNote = (TextView) findViewById(R.id.ims_standalone_launcher_choose_course_icon_snote);
        boolean mIsNoteExist = ActivityUtils.isNoteExist(ChooseCourseIconPopupActivity.this);
        // The listener below is still attached, but a GONE view receives no clicks.
        if (!mIsNoteExist) {
            mTextViewSNote.setVisibility(View.GONE);
        }
        mTextViewSNote.setOnClickListener(this);

        Animation mAnimFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ims_fade_in_with_scale);
        mVEParentLayout.startAnimation(mAnimFadeIn);
    }

    private void setPopupActivityInformation() {
        // Set a window as pop-up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // This replaces the window's whole flag set with only FLAG_DIM_BEHIND. The 0.7 dim amount
        // darkens the screen behind the popup.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside finishes with no result set, so the caller receives RESULT_CANCELED.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.ims_standalone_launcher_choose_course_icon_option_popup);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ims_standalone_launcher_choose_course_icon_course_icon:
            Intent intent = new Intent(ChooseCourseIconPopupActivity.this, PresetCourseIconPopupActivity.class);
            startActivityForResult(intent, RESULT_PRESET_ICON);
            break;
        case R.id.ims_standalone_launcher_choose_course_icon_gallery:
            doTakeAlbumAction();
            break;
        case R.id.ims_standalone_launcher_choose_course_icon_camera:
            Intent mIntentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The old photo is deleted so that the file holds only what this capture writes.
            if (mTempCameraCourseIconImageFile.exists()) {
                mTempCameraCourseIconImageFile.delete();
            }
            // The URI is kept in the field so the RESULT_CAMERA branch can crop the same file, and
            // so it survives a recreate.
            mImageUri = Uri.fromFile(mTempCameraCourseIconImageFile);
            mIntentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            mIntentCamera.putExtra("android.intent.extra.screenOrientation", "sensorLandscape");
            mIntentCamera.putExtra(EXTRA_CAMERA_FACING, 1);
            mIntentCamera.putExtra("return-data", true);
            startActivityForResult(mIntentCamera, RESULT_CAMERA);
            break;
        case R.id.ims_standalone_launcher_choose_course_icon_snote:
            Intent mIntentSNote = new Intent();
            mIntentSNote.setAction("android.intent.action.SNOTE_PICK");
            mIntentSNote.putExtra("SelectMode", "single");
            mIntentSNote.putExtra("ReturnType", "Imageonly");
            startActivityForResult(mIntentSNote, RESULT_SNOTE);
            break;
        }
    }

    private void doTakeAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_GALLERY);
    }

    private void doCropImage(Uri mImageCaptureUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");

        // aspectX/aspectY reuse the output size, so the crop box has the exact 260:177 ratio of
        // the output. The image is then scaled to fit without distortion.
        int mOutputX = 260;
        int mOutputY = 177;

        Uri mCropedImageUri = Uri.fromFile(mTempCropCourseIconImageFile);

        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("aspectX", mOutputX);
        intent.putExtra("aspectY", mOutputY);
        intent.putExtra("scale", true);
        // The crop is written to the fixed crop file. The RESULT_CROP branch therefore only needs
        // to report success.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropedImageUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_CROP);
    }

    /**
     * Only the camera file is cleared at start, and not when a restored URI may still point at it.
     * The crop file is kept until a preset icon replaces it.
     */
    private void initFileInformation() {
        mTempCameraCourseIconImageFile = new File(mData.getAppDataPath(), TEMP_CAMERA_COURSE_ICON_FILE);
        if (mImageUri == null && mTempCameraCourseIconImageFile.exists()) {
            mTempCameraCourseIconImageFile.delete();
        }
        mTempCropCourseIconImageFile = new File(mData.getAppDataPath(), TEMP_CROP_COURSE_ICON_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed children are ignored, and the popup stays open so the user can pick
        // another source.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case RESULT_GALLERY:
                // This overwrites any camera URI, so a later save stores the gallery image.
                mImageUri = data.getData();
                if (mImageUri != null) {
                    doCropImage(mImageUri);
                }
                break;
            case RESULT_CROP:
                // No intent is attached; the chosen image is only in the crop file.
                setResult(RESULT_OK);
                finish();
                break;
            case RESULT_CAMERA:
                // Null when no camera URI has been stored or restored; then no crop is started.
                if (mImageUri != null) {
                    doCropImage(mImageUri);
                }
                break;
            case RESULT_SNOTE:
                if (data.hasExtra(Intent.EXTRA_STREAM)) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Uri> extra = data.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    // SelectMode "single" was requested, so only the first URI in the list is
                    // used.
                    Uri snoteImageUri = extra.get(0);
                    if (snoteImageUri != null) {
                        doCropImage(snoteImageUri);
                    }
                }
                break;
            case RESULT_PRESET_ICON:
                // Removing the crop file leaves the preset index as the only trace of the choice.
                if (mTempCropCourseIconImageFile.exists()) {
                    mTempCropCourseIconImageFile.delete();
                }
                Intent i = new Intent();
                // The index is forwarded as is, and is -1 when the preset popup returned none.
                i.putExtra("courseIconIndex", data.getIntExtra("courseIconIndex", -1));
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                break;
            }
        }
        // super is called for every result, whether it is OK or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Only the camera file is removed on exit, not on a recreate. The crop file stays for
        // whoever reads the chosen image.
        if (!isChangingConfigurations() && mTempCameraCourseIconImageFile.exists()) {
            // isChangingConfigurations keeps the file during a rotation, where the restored URI
            // still points at it.
            mTempCameraCourseIconImageFile.delete();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI is written even when null; onCreate then restores null and the stale camera file
        // is cleared.
        outState.putParcelable(KEY_IMAGE_URI, mImageUri);
    }
}
