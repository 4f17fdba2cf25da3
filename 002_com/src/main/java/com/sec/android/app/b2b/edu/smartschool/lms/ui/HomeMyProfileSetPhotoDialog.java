/*
 * Lets the user choose a profile photo source from a list and returns the path of the resulting
 * image file to the caller. Each list entry is a string resource id, and a tap maps that id to a
 * gallery pick, a camera capture or a Snote pick, each launched with startActivityForResult.
 * Gallery and camera requests ask for a 1:1 crop written to a timestamped file under
 * ".thumbnail/". Snote images are always cropped in a second step, and camera images are cropped
 * in a second step only on extra-high-density screens. The final result intent carries the source
 * label under HomeMyProfileEditDialog.CONTENTS_TYPE and the file path under "CropImage", the two
 * extras the edit dialog reads.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ExternalAppIntentUtil;

import java.io.File;
import java.util.ArrayList;

public class HomeMyProfileSetPhotoDialog extends BaseActivity {
    private Context mContext;
    private ListView mPhotoListView;
    /**
     * Display order of the options; the Snote entry must stay last, because makePhotoOption
     * removes the final element when that app is not installed.
     */
    private final int mPhotoOptions[] = { R.string.common_profile_image,
            R.string.common_profile_take_picture, R.string.common_profile_snote };

    public final int RESULT_GET_PHOTO_FROM_GALLERY = 101;
    public final int RESULT_GET_PHOTO_FROM_CAMERA = 102;
    public final int RESULT_GET_PHOTO_FROM_SNOTE = 103;
    /**
     * Request code for the extra crop step in doCropPhoto; it is distinct from the source codes
     * 101 to 103 and from 104.
     */
    private final int INSERT_CROPPED_IMAGE = 1010;

    public final int REQUEST_INSERT_S_NOTE_DPMODE_CROP = 104;

    private ArrayList<Integer> mPhotoOptionList = null;
    private HomeMyProfileSetPhotoAdapter mAdapter = null;

    private String tempUrl = null;
    /**
     * Target file of the current crop. It is saved in onSaveInstanceState because this activity
     * may be recreated while the external app runs, and the result branches read its path.
     */
    private Uri mCropImageUri = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.lms_home_edit_myprofile_set_photo_dialog);

        // Application context, used for the adapter and for the Snote install check.
        mContext = getApplicationContext();
        if (savedInstanceState != null) {
            mCropImageUri = savedInstanceState.getParcelable("mCropImageUri");
        }

        findLayout();
        makePhotoOption();
        setEventHandler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mCropImageUri", mCropImageUri);
    }

    private void findLayout() {
        mPhotoListView = (ListView) findViewById(R.id.myprofile_set_photo_list);
    }

    private void makePhotoOption() {
        mPhotoOptionList = new ArrayList<Integer>();
        for (int mOption : mPhotoOptions) {
            mPhotoOptionList.add(mOption);
        }

        mAdapter = new HomeMyProfileSetPhotoAdapter(mContext);
        if (!ExternalAppIntentUtil.isSnoteInstalled(mContext)) {
            // Drops the Snote entry, leaving only the gallery and camera options.
            mPhotoOptionList.remove(mPhotoOptionList.size() - 1);
        }
        mAdapter.setContents(mPhotoOptionList);
        mPhotoListView.setAdapter(mAdapter);
    }

    private void setEventHandler() {
        mPhotoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Switching on the resource id rather than the position keeps taps mapped
                // correctly after the Snote entry is removed.
                switch (mPhotoOptionList.get(arg2)) {
                    case R.string.common_profile_image:
                        selectPhotoFromGallery();
                        break;
                    case R.string.common_profile_take_picture:
                        selectPhotoFromCamera();
                        break;
                    case R.string.common_profile_snote:
                        selectPhotoFromSnote();
                        break;
                }
            }
        });
    }

    private void selectPhotoFromGallery() {

        // Timestamped name, for example "temp_1000.jpg" for a millisecond value of 1000, so
        // repeated picks do not reuse the same file.
        tempUrl = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File mDestination = FileManager.getLocalFileLocation(".thumbnail/", tempUrl);
        mCropImageUri = Uri.fromFile(mDestination);

        Intent i = ExternalAppIntentUtil.getGelleryIntent();
        i.putExtra("crop", "true");

        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);

        // The picker writes the cropped square image to this file; the result branch then reports
        // this file's path to the caller.
        i.putExtra("output", mCropImageUri);

        startActivityForResult(i, RESULT_GET_PHOTO_FROM_GALLERY);
    }

    private void selectPhotoFromCamera() {
        tempUrl = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        File mDestination = FileManager.getLocalFileLocation(".thumbnail/", tempUrl);
        mCropImageUri = Uri.fromFile(mDestination);

        Intent i = ExternalAppIntentUtil.getCameraImageCaptureIntent();
        i.putExtra("crop", "true");

        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);

        // The capture writes to this file, which onActivityResult either returns directly or
        // passes to doCropPhoto.
        i.putExtra("output", mCropImageUri);

        startActivityForResult(i, RESULT_GET_PHOTO_FROM_CAMERA);
    }

    private void selectPhotoFromSnote() {
        Intent i = ExternalAppIntentUtil.getSNoteIntent();
        // Asks for a single image, read back from the EXTRA_STREAM list in onActivityResult.
        i.putExtra("SelectMode", "single");
        i.putExtra("ReturnType", "Imageonly");
        startActivityForResult(i, RESULT_GET_PHOTO_FROM_SNOTE);
    }

    private void doCropPhoto(Uri uri) {
     // crop 된 이미지를 저장하기 위해 파일 경로를 생성합니다.
        tempUrl = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // Unlike the other branches, this crop output goes under ".Student/".
        File mDestination = FileManager.getLocalFileLocation(".Student/", tempUrl);
        mCropImageUri = Uri.fromFile(mDestination);

        // 카메라로 부터 전달받은 사진 uri를 crop 작업을 위해 호출하는 겁니다. gallery에서도 가능합니다.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("output", mCropImageUri);
        // The cropped file comes back under INSERT_CROPPED_IMAGE and is reported to the caller as
        // a camera photo.
        startActivityForResult(intent, INSERT_CROPPED_IMAGE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the list stays open for another choice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_GET_PHOTO_FROM_GALLERY:
                    if (data != null) {
                        data.putExtra(HomeMyProfileEditDialog.CONTENTS_TYPE, "Gallery");
                        // The caller receives the file path of mCropImageUri, not the picker's own
                        // data URI.
                        data.putExtra("CropImage", mCropImageUri.getPath());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;
                case RESULT_GET_PHOTO_FROM_CAMERA:
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int densityDpi = displaymetrics.densityDpi;
                    // Only extra-high-density displays run the separate crop; on other displays
                    // the captured file is returned directly.
                    if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                        doCropPhoto(mCropImageUri);
                    } else {
                        // This intent only carries extras; the caller reads CONTENTS_TYPE and
                        // "CropImage" from it.
                        Intent intent = new Intent(this, HomeMyProfileSetPhotoDialog.class);
                        intent.putExtra(HomeMyProfileEditDialog.CONTENTS_TYPE, "Camera");
                        intent.putExtra("CropImage", mCropImageUri.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case RESULT_GET_PHOTO_FROM_SNOTE:
                    if (data != null) {
                        if (data.hasExtra(Intent.EXTRA_STREAM)) {
                            ArrayList<Parcelable> items = data
                                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                            // Only the first returned image is used; an empty or missing list
                            // leaves the activity open.
                            if (items != null && items.size() > 0) {
                                Uri uri = (Uri) items.get(0);
                                if (uri != null) {
                                    mCropImageUri = uri;
                                    selectCourseIconFromSnoteCropImage(uri);
                                }
                            }

                        }
                    }
                    break;
                case INSERT_CROPPED_IMAGE:
                    Intent intent = new Intent(this, HomeMyProfileSetPhotoDialog.class);
                    intent.putExtra(HomeMyProfileEditDialog.CONTENTS_TYPE, "Camera");
                    intent.putExtra("CropImage", mCropImageUri.getPath());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Final Snote step: the file cropped by selectCourseIconFromSnoteCropImage is
                // reported with the "Snote" label.
                case REQUEST_INSERT_S_NOTE_DPMODE_CROP:
                    if (data != null) {
                        data.putExtra(HomeMyProfileEditDialog.CONTENTS_TYPE, "Snote");
                        data.putExtra("CropImage", mCropImageUri.getPath());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;
            }
        }
    }

    protected void selectCourseIconFromSnoteCropImage(Uri fileUri) {

        tempUrl = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File mDestination = FileManager.getLocalFileLocation(".thumbnail/", tempUrl);
        // Replaces mCropImageUri, which was just set to the Snote source uri, with the crop output
        // file that the result branch later reports.
        mCropImageUri = Uri.fromFile(mDestination);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("output", mCropImageUri);
        intent.putExtra("output", mCropImageUri);

        startActivityForResult(intent, REQUEST_INSERT_S_NOTE_DPMODE_CROP);
    }
}
