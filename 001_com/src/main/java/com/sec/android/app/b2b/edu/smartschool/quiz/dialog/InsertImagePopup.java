/*
 * Shows a popup list of image sources and delivers the chosen image, as a Bitmap plus its file
 * path, to an IInsertImageListener. A row tap posts the row's id to mMessageHandler, which starts
 * the matching activity for result through the fragment if one was given, or else through the
 * activity. The host must forward each activity result to getResponseHandler() as a Message whose
 * what is the request code, arg1 the result code and obj the result Intent. Camera and note picks
 * first go through a crop activity that writes a timestamped file into a tmp folder on external
 * storage. Clipboard pastes arrive through IClipboardDataPasteEventImpl and are posted back into
 * mMessageHandler.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InsertImagePopup extends PopupWindow implements
        View.OnClickListener {

    private final static String TAG = "InsertImageDialogFragment";

    /**
     * Fixed popup size in pixels, converted from dp once when the class loads; the constructor may
     * shrink the height.
     */
    public final static int WIDTH = DisplayUtil.ToPixel.dp(254);
    public final static int HEIGHT = DisplayUtil.ToPixel.dp(310);

    private static final String TEMP_DIR = "tmp";

    private static final String IMAGE_FORMATE_SNOTE = ".jpg";

    /**
     * The single quotes make IMG literal, so a generated name reads InsetImagePhoto-IMG_, then
     * eight date digits, an underscore, six time digits and .jpg.
     */
    private static final String PHOTO_DATE_FORMAT = "'IMG'_yyyyMMdd_HHmmss";

    private static final String IMAGE_PREFIX = "InsetImagePhoto-";

    /**
     * Shares mMessageHandler with the ChoiceListItem ids, so it must differ from all of them.
     */
    private static final int FINISH_FROM_CLIPBOARD = 40000;

    /**
     * System service name passed to getSystemService to obtain the ClipboardExManager.
     */
    private static final String CLIP_BOARD_SERVIE_EX = "clipboardEx";

    /**
     * Extras handed back as the third argument of every onImagePicked call; null until setBundle
     * is called.
     */
    private Bundle mExtras;

    private boolean isInTestingMode = false;

    private ListView mChoiceList = null;

    private ListAdapter mAdapter = null;

    /**
     * Set in the constructor and used without a null check by showClipboard and hideClipboard.
     */
    ClipboardExManager clipEx = null;

    /**
     * Built by initClipBoard and then attached to mPasteEvent; it turns each non-null paste into a
     * FINISH_FROM_CLIPBOARD message.
     */
    private IClipboardDataPasteEventImpl.OnDataPasteListener mClipboardPasteListener = null;

    private IInsertImageListener mCallBack;

    /**
     * File name only, not a path, of the pending crop output; startPhotoActivity stores it and the
     * crop result turns it back into a full path.
     */
    private String mCurrentPhotoFile;

    private IClipboardDataPasteEventImpl mPasteEvent;

    // mFragContext is a Fragement that the insertImage is running on.
    private Fragment mFragContext = null;

    private Activity mActivity = null;

    private View insertImageView;

    /**
     * Set when the package scan finds either listed package; it decides whether the note-pick row
     * is added.
     */
    private boolean mAppInstalled = false;

    /**
     * Camera output file chosen when the capture intent is sent; the camera result reads it back,
     * because that result may carry no Intent.
     */
    File fileCameraPath;

    public interface IInsertImagePopup {

        public void showInsertImage(View view);

    }

    public interface IInsertImageListener {

        /**
         * Receives the decoded image, its file path and the getBundle() extras; the bitmap may be
         * null if the file could not be decoded.
         */
        public void onImagePicked(Bitmap bitmap, String photoPath, Object param);

    }

    /**
     * Runs the action for a chosen row, where what is a ChoiceListItem id, or for a clipboard
     * paste, where what is FINISH_FROM_CLIPBOARD and obj is the ClipboardData.
     */
    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // It is posted from the paste listener built in initClipBoard.
            case FINISH_FROM_CLIPBOARD:
                ClipboardData data = (ClipboardData) msg.obj;
                if (data instanceof ClipboardDataBitmap) {
                	// Close the clipboard picker UI before handing the image on.
                	hideClipboard();
                    Bitmap bmp = ((ClipboardDataBitmap) data)
                            .GetBitmap();
                    // When the clip holds no in-memory bitmap, decode it from the clip's stored
                    // file path instead.
                    if (bmp == null)
                        bmp = BitmapFactory
                                .decodeFile(((ClipboardDataBitmap) data)
                                        .GetBitmapPath());

                    if (mCallBack != null) {
                        // The clip's stored path is passed even when the bitmap came from memory.
                        mCallBack.onImagePicked(bmp,
                                ((ClipboardDataBitmap) data).GetBitmapPath(),
                                getBundle());
                        }
                } else if (data instanceof ClipboardDataText) {
                    Log.d("test", "ClipboardDataText");
                    // Text pastes are refused with a prompt to pick an image, and no callback
                    // fires.
                    Toast.makeText(mActivity, R.string.select_image, Toast.LENGTH_SHORT).show();
                } else if (data instanceof ClipboardDataHTMLFragment) {
                    // HTML fragments are only logged.
                    Log.e("test", "Not supported. Can't past HTML fragment");
                }
                break;
            case ChoiceListItem.ID_SKETCH_TAKE:
                Log.d(TAG, " Selected sketch.");
                Intent intent = new Intent();
                // The sketch activity returns its saved file path in the "data" string extra,
                // which mMessageHandlerRsp reads.
                intent.setAction("com.sec.android.b2b.edu.smartschool.ACTION_SKETCH"); 
                if (mFragContext != null) {
                    mFragContext.startActivityForResult(intent,
                            ChoiceListItem.ID_SKETCH_TAKE);
                }else{
                    mActivity.startActivityForResult(intent,
                            ChoiceListItem.ID_SKETCH_TAKE);
                }
                // Once the activity is started, the popup closes; its result comes back through
                // getResponseHandler, not through this handler.
                dismiss();
                break;
            case ChoiceListItem.ID_TAKE_PHOTO:
                Log.i(TAG, "Selected Take picture ");
                Intent i1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // Ask the camera to write into fileCameraPath instead of returning image data
                    // in the result Intent.
                    i1.putExtra("return-data", false);
                    fileCameraPath = generateTempPhotoFile();
                    i1.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(fileCameraPath));
                    if (mFragContext != null) {
                        mFragContext.startActivityForResult(i1,
                                ChoiceListItem.ID_TAKE_PHOTO);
                    } else {
                        mActivity.startActivityForResult(i1,
                                ChoiceListItem.ID_TAKE_PHOTO);
                    }
                    dismiss();
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                break;
            case ChoiceListItem.ID_PICK_IMAGE_CLIP:
            	// Dismissing the popup doesn't stop the paste path; a pasted image still reaches
            	// mCallBack through mMessageHandler.
            	showClipboard();
                dismiss();
                break;
            case ChoiceListItem.ID_PICK_SNOTE:
                Log.i(TAG, " Selected S-note ");
                try {
                    Intent i5 = new Intent();
                    // Request a single, image-only pick; the result returns the picked items under
                    // the STREAM extra.
                    i5.setAction("android.intent.action.SNOTE_PICK");
                    i5.putExtra("SelectMode", "single");
                    i5.putExtra("ReturnType", "Imageonly");

                    if (mFragContext != null) {
                        Log.d(TAG,"mFragContest is NOT null SNOTE " + mFragContext);
                        mFragContext.startActivityForResult(i5,
                                ChoiceListItem.ID_PICK_SNOTE);
                    } else {
                        Log.d(TAG,"mFragContest is null SNOTE " + mFragContext);
                        mActivity.startActivityForResult(i5,
                                ChoiceListItem.ID_PICK_SNOTE);
                    }
                } catch (ActivityNotFoundException anfe) {
                    // When no activity handles the pick action, the user is told it is
                    // unavailable; the popup is dismissed either way below.
                    Toast.makeText(mActivity,
                            R.string.sNote_not_available, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case ChoiceListItem.ID_PICK_GALLERY:
                // Standard gallery pick; mMessageHandlerRsp resolves the returned content Uri to a
                // file path.
                Intent intent1 = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (mFragContext != null) {
                    mFragContext.startActivityForResult(intent1,
                    		ChoiceListItem.ID_PICK_GALLERY);
                } else {
                    mActivity.startActivityForResult(intent1,
                    		ChoiceListItem.ID_PICK_GALLERY);
                }
                dismiss();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Finishes an activity result forwarded by the host: what is the request code, arg1 the result
     * code and obj the result Intent, which may be null.
     */
    private Handler mMessageHandlerRsp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent data = (Intent) msg.obj;
            String picturePath = null;
            // Only an OK result with a non-null Intent is handled, except the camera result, which
            // may come without one. Any other result dismisses the popup.
            if (Activity.RESULT_OK == msg.arg1
                    && (data != null || msg.what == ChoiceListItem.ID_TAKE_PHOTO)) {
                switch (msg.what) {
                case ChoiceListItem.ID_TAKE_PHOTO:
                    Log.d(TAG,"Updating the image captured and croped from camera. data " + data);
                    // The Intent is not read here; the capture was written to fileCameraPath, and
                    // that file now goes to the crop step.
                    Uri fileUri = Uri.fromFile(fileCameraPath);
                    doCropPhoto(fileUri);
                    break;

                case ChoiceListItem.ID_PICK_GALLERY:
                    Log.d(TAG, "Updating the image selected from gallery.");
                    Uri selectedImage = data.getData();
                    // Resolve the content Uri to a file path through the MediaStore DATA column;
                    // with no cursor or no row, picturePath stays null and is still passed to the
                    // callback.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = mActivity.getContentResolver()
                            .query(selectedImage, filePathColumn, null, null,
                                    null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }

                    if (mCallBack != null)
                        mCallBack.onImagePicked(
                                BitmapFactory.decodeFile(picturePath),
                                picturePath, getBundle());
                    break;

                case ChoiceListItem.ID_SKETCH_TAKE:
                    picturePath = data.getStringExtra("data");

                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);

                    if (mCallBack != null)
                        mCallBack.onImagePicked(bitmap, picturePath,
                                getBundle());
                    break;
                case ChoiceListItem.ID_PICK_SNOTE:
                	 // Only the first Uri of the returned stream list is cropped; a null list, an
                	 // empty list or a null first entry ends with nothing done.
                	 if (data.hasExtra("android.intent.extra.STREAM")) {
                         ArrayList<Parcelable> itemList = data
                                 .getParcelableArrayListExtra("android.intent.extra.STREAM");
                         Log.d(TAG," Item List is SNOTE " + itemList);
                         if (itemList == null) {
                             Log.d(TAG, "Null returned from SNOTE --> getParcelableArrayListExtra");
                             break;
                         }
                         if (itemList.size() > 0) {
                        	 Uri fileUrii = (Uri) itemList.get(0);
                             if (fileUrii != null) 
                            	 doCropSNote(fileUrii);
                         } 
                     }
                    break;
                case ChoiceListItem.ID_PICK_SNOTE_CROP:
                    // mCurrentPhotoFile names the crop output chosen in doCropSNote; its full path
                    // under tmp is rebuilt and decoded without reading the Intent.
                    if (mCurrentPhotoFile != null) {
                        picturePath = pathForCroppedPhoto(mCurrentPhotoFile);
                        Bitmap bitmapPick = BitmapFactory.decodeFile(picturePath);
                        if (mCallBack != null)
                            mCallBack.onImagePicked(bitmapPick, picturePath, getBundle());
                    }
                    break;
                // Same as the note crop, but for the output chosen in doCropPhoto.
                case ChoiceListItem.ID_TAKE_PHOTO_CROP:
                    if (mCurrentPhotoFile != null) {
                        picturePath = pathForCroppedPhoto(mCurrentPhotoFile);
                        Bitmap bitmapTake = BitmapFactory.decodeFile(picturePath);
                        if (mCallBack != null)
                            mCallBack.onImagePicked(bitmapTake, picturePath, getBundle());
                    }
                    break;
                default:
                    break;
                }
            } else {
                // Cancelled or failed results, and non-camera results that carry no Intent, only
                // close the popup.
                dismiss();
            }
        }
    };

    public InsertImagePopup(Fragment fragContext, IInsertImageListener listener) {
        // Delegate the setup, then record the fragment so that activities start from it and their
        // results reach the fragment's onActivityResult.
        this(fragContext.getActivity(), listener);
        mFragContext = fragContext;
    }

    public Handler getResponseHandler() {
        return mMessageHandlerRsp;
    }

    public InsertImagePopup(Activity context, IInsertImageListener listener) {
        mCallBack = listener;

        mActivity = context;

        insertImageView = mActivity.getLayoutInflater().inflate(
                R.layout.insert_images, null);

        ArrayList<ChoiceListItem> choices = new ArrayList<ChoiceListItem>();
        mChoiceList = (ListView) insertImageView
                .findViewById(R.id.insertImageChoiceList);

        choices.add(new ChoiceListItem(ChoiceListItem.ID_TAKE_PHOTO, mActivity
                .getString(R.string.takepicture)));
        choices.add(new ChoiceListItem(ChoiceListItem.ID_PICK_GALLERY, mActivity
                .getString(R.string.gallery)));
        choices.add(new ChoiceListItem(ChoiceListItem.ID_PICK_IMAGE_CLIP, mActivity
                .getString(R.string.clipBoard)));

        // Scan every installed application for either of the two listed package names; the first
        // match stops the scan.
        PackageManager pm = mActivity.getApplicationContext()
                .getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo != null
                    && (packageInfo.packageName
                            .equalsIgnoreCase("com.sec.android.app.snotebook") || packageInfo.packageName
                            .equalsIgnoreCase("com.samsung.android.snote"))) {
                mAppInstalled = true;
                break;
            }
        }

        if (mAppInstalled)
            choices.add(new ChoiceListItem(ChoiceListItem.ID_PICK_SNOTE,
            		mActivity.getString(R.string.snote)));

        choices.add(new ChoiceListItem(ChoiceListItem.ID_SKETCH_TAKE,
        		mActivity.getString(R.string.ims_standalone_launcher_user_profile_drawing)));
        // ArrayAdapter shows each item's toString(), which is its caption.
        mAdapter = new ArrayAdapter<ChoiceListItem>(mActivity,
                R.layout.insert_images_list_item, choices);

        mChoiceList.setAdapter(mAdapter);
        mChoiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mChoiceList.setSelected(true);
        mChoiceList.setClickable(true);
        mChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Log.d(TAG, "pssotion == " + position + "id ==" + id);
                ChoiceListItem sel = (ChoiceListItem) mAdapter
                        .getItem(position);
                // A row tap only posts its id; mMessageHandler performs the action on a later pass
                // of the message loop.
                if (null != sel) {
                    Log.d(TAG, "Id == " + sel.getId() + "String =="
                            + sel.toString());
                    // handle the chosen item.
                    mMessageHandler.sendEmptyMessage(sel.getId());
                }
            }
        });
        // Must run before the listener is attached to mPasteEvent below; otherwise a null listener
        // is stored and every paste is dropped.
        initClipBoard();
        clipEx = (ClipboardExManager) mActivity
                .getSystemService(CLIP_BOARD_SERVIE_EX);
        mPasteEvent = new IClipboardDataPasteEventImpl();
        mPasteEvent.setOnClipboardDataPasteListener(mClipboardPasteListener);
        
        this.setContentView(insertImageView);
        this.setWidth(WIDTH);
        this.setHeight(HEIGHT);

        // Without the optional note row the list has four rows (three fixed plus sketch), so the
        // height is cut by 45 pixels; with that row there are five.
        if (mChoiceList.getCount() == 4) {
            this.setHeight(HEIGHT - 45);
        }

        // A focusable popup receives key input such as Back.
        this.setFocusable(true);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);

        Log.d(TAG, "insertImage popup created.");
    }

    private void initClipBoard() {
        // Null pastes are ignored; others are posted to mMessageHandler, so they are handled on
        // its looper's thread rather than on the thread that delivered the paste.
        mClipboardPasteListener = new IClipboardDataPasteEventImpl.OnDataPasteListener() {
            @Override
            public void onDataPaste(ClipboardData data) {
                if (data != null) {
                    // send message to handle the data
                    Message msg = mMessageHandler.obtainMessage(
                            FINISH_FROM_CLIPBOARD, data);
                    mMessageHandler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * Replaces the constructor's listener; later results go to the new one.
     */
    public void setImageListener(IInsertImageListener aListener) {
        mCallBack = aListener;
    }

    // for secNote crop
    private void doCropSNote(Uri fileUri) {
        // Choose a new tmp output file, have the media scanner index the picked file, then launch
        // the crop activity under ID_PICK_SNOTE_CROP; any failure is only logged.
        try {
            File f = generateTempPhotoFile();
            Log.d(TAG, " Temp Crop FIle location is SNOTE "+ f);

            MediaScannerConnection.scanFile(mActivity, new String[] { fileUri.getPath() },
                    new String[1], null);

            Intent crop_intent = getCropSNoteIntent(fileUri, f.getAbsolutePath());
            Log.d(TAG, "absolute file path in SNOTE "+ f.getAbsolutePath() + " fileUri " + fileUri);
            startPhotoActivity(crop_intent, ChoiceListItem.ID_PICK_SNOTE_CROP, f.getName());
        } catch (Exception e) {
            Log.e(TAG, "Cannot crop image", e);
        }
    }

    // for image capture 
    private void doCropPhoto( Uri fileUri) {
        // Same crop flow as doCropSNote, but for the camera file, reported under
        // ID_TAKE_PHOTO_CROP.
        try {

          File f = generateTempPhotoFile();

            MediaScannerConnection.scanFile(mActivity, new String[] {fileUri.getPath() },
                    new String[1], null);

            Intent crop_intent = getCropSNoteIntent(fileUri, f.getAbsolutePath());
            startPhotoActivity(crop_intent, ChoiceListItem.ID_TAKE_PHOTO_CROP, f.getName());
        } catch (Exception e) {
            Log.e(TAG, "Cannot crop image", e);
        }
    }

    private Intent getCropSNoteIntent(Uri data, String croppedPhotoPath) {
        Uri croppedPhotoUri = Uri.fromFile(new File(croppedPhotoPath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        addGalleryIntentExtras(intent, croppedPhotoUri);
        if (isInTestingMode) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Extras read by the crop activity: enable cropping, scale the result, allow upscaling and
     * write the result to the given file Uri.
     */
    private void addGalleryIntentExtras(Intent intent, Uri croppedPhotoUri) {
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedPhotoUri);
    }

    /**
     * A fresh timestamped file under the tmp folder; only the File object is made, not the file on
     * disk.
     */
    private File generateTempPhotoFile() {
        return new File(pathForCroppedPhoto(generateTempPhotoFileName()));
    }

    /**
     * Maps a bare file name to an absolute path in the tmp folder at the root of external storage,
     * creating that folder if it is absent.
     */
    private String pathForCroppedPhoto(String fileName) {
        String dirCache = Environment.getExternalStorageDirectory().toString();
        File dir = new File(dirCache + "/" + TEMP_DIR);
        String filePath = null;
        if (!dir.exists())
            dir.mkdirs();
        File f = new File(dir, fileName);
        if (f != null) {
            filePath = f.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * Names change only once per second, so two calls within the same second return the same name.
     */
    private String generateTempPhotoFileName() {
        Date photoDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(PHOTO_DATE_FORMAT);
        String photoFile = IMAGE_PREFIX + dateFormat.format(photoDate)
                + IMAGE_FORMATE_SNOTE;
        return photoFile;
    }

    /**
     * Stores the output file name for the crop result, then starts the activity from the fragment
     * if one is set, or else from the activity.
     */
    private void startPhotoActivity(Intent cameraActivityIntent,
            int requestCode, String photoFile) {
        mCurrentPhotoFile = photoFile;
        if (mFragContext != null) {
            Log.d(TAG, "mFragContexct is not null " + mFragContext + " Request code is " + requestCode);
            mFragContext.startActivityForResult(cameraActivityIntent, requestCode);

        } else {
            Log.d(TAG, "mFragContexct is null " + requestCode);
            mActivity.startActivityForResult(cameraActivityIntent, requestCode);
        }
    }


    /**
     * Opens the clipboard picker; the chosen item comes back through mPasteEvent to the paste
     * listener.
     */
    private void showClipboard() {
    	clipEx.getData(mActivity, 0x04, mPasteEvent);
    }
    
    /**
     * Closes the clipboard picker UI opened by showClipboard.
     */
    private void hideClipboard() {
    	clipEx.dismissUIDataDialog();
    }

    /**
     * Size of the inflated content view; zero until it has been laid out.
     */
    public int getContentViewWidth() {
        return insertImageView.getWidth();
    }

    public int getContentViewHeight() {
        return insertImageView.getHeight();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A row of the choice list; its id also serves as the request code for startActivityForResult
     * and as the message code for both handlers.
     */
    public static final class ChoiceListItem {
        private final int mId;
        private final String mCaption;

        public static final int ID_TAKE_PHOTO = 1;
        public static final int ID_PICK_IMAGE_CLIP = 2;
        public static final int ID_PICK_SNOTE = 3;
        public static final int ID_SKETCH_TAKE = 4;
        public static final int ID_PICK_GALLERY = 5;
        /**
         * Request codes for the crop steps; the constructor never adds them as list rows.
         */
        public static final int ID_PICK_SNOTE_CROP = 25;
        public static final int ID_TAKE_PHOTO_CROP = 26;

        public static final int NO_OF_CHOICE_SUPPORTED = 4;

        public ChoiceListItem(int id, String caption) {
            mId = id;
            mCaption = caption;
        }

        @Override
        public String toString() {
            return mCaption;
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Returns the extras set by setBundle, or null if none were set.
     */
    public Bundle getBundle() {
        return mExtras;
    }

    public void setBundle(Bundle mExtras) {
        this.mExtras = mExtras;
    }

}
