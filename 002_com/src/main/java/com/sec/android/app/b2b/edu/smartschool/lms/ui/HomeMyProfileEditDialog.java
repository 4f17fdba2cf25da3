/*
 * Shows a dialog-styled activity where the user edits their profile name, memo and picture, then
 * sends the change to the server. Initial values come from the "MemberInfo" bundle of the
 * launching intent. The stored picture is shown from a local thumbnail cache and refreshed by a
 * background download whose progress returns through onDownload. A text watcher enables Save only
 * when the name or memo differs from the original and the name is not blank; Save is also enabled
 * once a new photo comes back from HomeMyProfileSetPhotoDialog. Saving turns a Member into JSON
 * and uploads it, with the optional image, as a multipart PUT through ContentsFileManager, and
 * mHandler closes the activity with RESULT_OK on success.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HomeMyProfileEditDialog extends BaseActivity implements OnClickListener, IOnDownloadListener {

    private final String TAG = HomeMyProfileEditDialog.class.getSimpleName();
    /**
     * Request code that setPhoto passes to startActivityForResult and that onActivityResult
     * matches; results for any other request code are ignored there.
     */
    private final int RESULT_GET_MY_PROFILE = 16;

    private Context mContext;

    private ImageButton mBtnPrevious;
    private ImageView mBtnLogo;
    private Button mBtnCancel;
    private Button mBtnSave;
    private ImageButton mBtnPhoto;
    private ImageButton mBtnAddPhoto;
    private TextView mTxtID;
    private EditText mEtxtName;
    private EditText mEtxtMemo;

    /**
     * Original name and memo from the launching intent; the watcher compares the edit fields
     * against these values to decide whether anything changed.
     */
    private String mName;
    private String mMemo;
    /**
     * Starts as the intent value, becomes the cached thumbnail path in setMemberPic, or becomes
     * the cropped file path after a photo is picked; it is read when uploading and when the result
     * is stored in LMSBasicInfo.
     */
    private String mImageUrl;
    /**
     * Extra key under which HomeMyProfileSetPhotoDialog reports the photo source; both activities
     * use this constant, so the writer and the reader agree on the key.
     */
    public static final String CONTENTS_TYPE = "";
    /**
     * Preference store, recreated on each state save or configuration change, that carries the
     * typed name and memo across a layout rebuild.
     */
    private CommonPreference pref;

    public HomeMyProfileEditDialog() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the activity open when the user touches outside its window, so only the previous,
        // logo and cancel buttons close it.
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.lms_home_edit_myprofile_dialog);

        mContext = this;
        // Order matters: setInitAction reads the intent before findLayout binds the views,
        // setInitState fills them, and setEventHandler attaches the watcher last, so filling the
        // fields does not run the watcher.
        setInitAction();
        findLayout();
        setInitState();
        setEventHandler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the typed name and memo under the same preference keys that
        // onConfigurationChanged reads back.
        pref = new CommonPreference(mContext, "LMS_PREFERENCE");
        pref.setStringPreference("HomeMyProfileEditDialog.name", mEtxtName.getText().toString());
        pref.setStringPreference("HomeMyProfileEditDialog.memo", mEtxtMemo.getText().toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The current text is saved before the layout is replaced, because setContentView creates
        // new EditTexts and setInitState refills them with the original intent values.
        pref = new CommonPreference(mContext, "LMS_PREFERENCE");
        pref.setStringPreference("HomeMyProfileEditDialog.name", mEtxtName.getText().toString());
        pref.setStringPreference("HomeMyProfileEditDialog.memo", mEtxtMemo.getText().toString());
        // setInitState may overwrite mImageUrl through setMemberPic, so the picked image path is
        // kept here and put back below.
        String selectedImageUrl = mImageUrl;
        setContentView(R.layout.lms_home_edit_myprofile_dialog);

        mContext = this;
        // Re-runs the full init sequence on the new layout; the watcher is already attached when
        // the saved text is restored, so it recomputes the Save state from the restored fields.
        setInitAction();
        findLayout();
        setInitState();
        setEventHandler();

        try {
            mEtxtName.setText(pref.getStringPreference("HomeMyProfileEditDialog.name"));
            mEtxtMemo.setText(pref.getStringPreference("HomeMyProfileEditDialog.memo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setInitState leaves Save disabled, so a picked photo that is not yet uploaded must
        // re-enable Save and show its local file again.
        if (isImageSelected) {
            mImageUrl = selectedImageUrl;
            mBtnPhoto.setImageURI(Uri.parse(mImageUrl));
            mBtnSave.setEnabled(true);
            mBtnSave.setTextColor(Color.BLACK);
            mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save, 0, 0, 0);
            mBtnAddPhoto.setVisibility(View.GONE);
        }
    }

    private void setInitAction() {
        if (this.getIntent() != null) {
            Bundle bundle = this.getIntent().getBundleExtra("MemberInfo");
            mName = bundle.getString("name");
            mMemo = bundle.getString("memo");
            mImageUrl = bundle.getString("imageUrl");
        }
        // The file manager reports upload outcomes to mHandler, which ends the activity on
        // success.
        mContentsFileManager = new ContentsFileManager(this);
        mContentsFileManager.setParentHandler(mHandler);
    }

    private void findLayout() {
        mBtnPrevious = (ImageButton) findViewById(R.id.home_edit_myprofile_pre);
        mBtnLogo = (ImageView) findViewById(R.id.home_edit_myprofile_logo);
        mBtnCancel = (Button) findViewById(R.id.home_edit_myprofile_cancel);
        mBtnSave = (Button) findViewById(R.id.home_edit_myprofile_save);
        mBtnPhoto = (ImageButton) findViewById(R.id.home_edit_myprofile_photo);
        mBtnAddPhoto = (ImageButton) findViewById(R.id.home_edit_myprofile_add_photo);
        mTxtID = (TextView) findViewById(R.id.home_edit_myprofile_txt_id);
        mEtxtName = (EditText) findViewById(R.id.home_edit_myprofile_etxt_name);
        mEtxtMemo = (EditText) findViewById(R.id.home_edit_myprofile_etxt_memo);
    }

    private void setEventHandler() {
        mBtnPrevious.setOnClickListener(this);
        mBtnLogo.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnPhoto.setOnClickListener(this);
        mBtnAddPhoto.setOnClickListener(this);

        mEtxtName.addTextChangedListener(watcher);
        mEtxtMemo.addTextChangedListener(watcher);

    }

    TextWatcher watcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No Save state is computed until the originals and both fields exist.
            if (mName == null || mEtxtName == null || mMemo == null || mEtxtMemo == null) {
                return;
            }

            boolean isUnchangedName = mName.equals(mEtxtName.getText().toString());
            boolean isUnchangedMemo = mMemo.equals(mEtxtMemo.getText().toString());

            // Save is disabled when both fields match the originals or when the name is blank
            // after trimming. For example, with original name "abc", typing "abcd" enables Save,
            // while clearing the name to "  " disables it even though the name changed. With
            // boolean operands, & and | give the same result as && and || but evaluate both sides.
            if ((isUnchangedName & isUnchangedMemo) | (mEtxtName.getText().toString().trim().length() == 0)) {
                mBtnSave.setEnabled(false);
                mBtnSave.setTextColor(0x40000000);
                mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save_dim, 0, 0,
                        0);
            } else {
                mBtnSave.setEnabled(true);
                mBtnSave.setTextColor(Color.BLACK);
                mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save, 0, 0,
                        0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Previous, logo and cancel all close the activity without sending anything, so the edits
        // are discarded.
        switch (v.getId()) {
            case R.id.home_edit_myprofile_pre:
            case R.id.home_edit_myprofile_logo:
            case R.id.home_edit_myprofile_cancel:
                hideKeyboard();
                finish();
                break;
            case R.id.home_edit_myprofile_save:
                requestUpdateMemberInfo();
                break;
            case R.id.home_edit_myprofile_photo:
            case R.id.home_edit_myprofile_add_photo:
                setPhoto();
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtxtName.getWindowToken(), 0);
    }

    private void requestUpdateMemberInfo() {
        // getJsonData returns an already URL-encoded string, which is passed to JsonUtil with the
        // key "member" before sending.
        String jsonData = JsonUtil.getJsonSetObjText("member", getJsonData());
        requestUpdateMember(jsonData);
    }

    private String getJsonData() {
        String jsonEncode = "";
        Member mem = new Member();
        mem.setMemberId(LMSBasicInfo.getId());
        mem.setName(mEtxtName.getText().toString());
        mem.setMemo(mEtxtMemo.getText().toString());
        // Only the id, name, memo and admin flag are set here; the picture travels as a separate
        // multipart part.
        mem.setHasAdminRole(LMSBasicInfo.isAdminRole());

        Gson gson = new Gson();
        String json = gson.toJson(mem);

        try {
            // Encoding lets the JSON be appended to the request URL in requestUpdateMember; if
            // encoding fails, the method returns its initial empty value.
            jsonEncode = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return jsonEncode;
    }

    private void requestUpdateMember(String jsonData) {
        try {
            // The wait dialog stays up until mHandler receives a success or failure message, or
            // until an exception below hides it again.
            LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
            // The same encoded JSON is sent twice: appended to the URL and as the "jsonString"
            // form part.
            String urlString = RequestURL.getURL(RequestURL.MEMBER_UPDATE_MEMBER) + jsonData;

            MultiPartContentContainer multiPartContainer = new MultiPartContentContainer();
            multiPartContainer.AddMultiPartContent("jsonString", "multipart/form-data", "form-data",
                    jsonData);

            if (isImageSelected) {
                // The upload file name is the last path segment. For example,
                // "/x/.thumbnail/temp_5.jpg" gives "temp_5.jpg", and a path with no slash gives
                // lastIndexOf -1, so the whole string is used.
                int urlPos = mImageUrl.lastIndexOf("/");
                String fileName = mImageUrl.substring(urlPos + 1);
                multiPartContainer.AddMultiPartContent("imageFile", "application/octet-stream",
                        "form-data", fileName, mImageUrl);
            }
            mContentsFileManager.addUploadCountForMultipart(multiPartContainer.getInfos());
            mContentsFileManager.startUploadWithPUT(RequestURL.MEMBER_UPDATE_MEMBER, urlString,
                    multiPartContainer);

            // dismiss keypad
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtxtName.getWindowToken(), 0);
        } catch (Exception e) {
            LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
            e.printStackTrace();
        }
    }

    private void setPhoto() {
        Intent i = new Intent(mContext, HomeMyProfileSetPhotoDialog.class);
        // The chosen photo comes back in onActivityResult under RESULT_GET_MY_PROFILE.
        startActivityForResult(i, RESULT_GET_MY_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_GET_MY_PROFILE:
                    // Gallery, Camera and Snote results are handled the same way: the path in
                    // "CropImage" replaces mImageUrl, is shown locally, and marks the image as
                    // selected for upload.
                    if (data.getStringExtra(CONTENTS_TYPE).equalsIgnoreCase("Gallery")) {
                        mImageUrl = data.getStringExtra("CropImage");
                        mBtnPhoto.setImageURI(Uri.parse(mImageUrl));
                        isImageSelected = true;
                    } else if (data.getStringExtra(CONTENTS_TYPE).equalsIgnoreCase("Camera")) {
                        mImageUrl = data.getStringExtra("CropImage");
                        mBtnPhoto.setImageURI(Uri.parse(mImageUrl));
                        isImageSelected = true;
                    } else if (data.getStringExtra(CONTENTS_TYPE).equalsIgnoreCase("Snote")) {
                        mImageUrl = data.getStringExtra("CropImage");
                        mBtnPhoto.setImageURI(Uri.parse(mImageUrl));
                        isImageSelected = true;
                    }
                    // Save is enabled for every OK result of this request, including one whose
                    // source label matched none of the three branches.
                    mBtnSave.setEnabled(true);
                    mBtnSave.setTextColor(Color.BLACK);
                    mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save, 0, 0,
                            0);
                    mBtnAddPhoto.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void setInitState() {
        if (mImageUrl == null)
            mBtnAddPhoto.setVisibility(View.VISIBLE);
        else {
            // A stored picture name becomes a download URL by putting the contents-download
            // address in front of it.
            setMemberPic(mBtnPhoto, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + mImageUrl);
            mBtnAddPhoto.setVisibility(View.GONE);
        }
        // The login ID comes from LMSBasicInfo, not from the intent bundle, and is only displayed.
        mTxtID.setText(LMSBasicInfo.getUserId());
        mEtxtName.setText(mName);
        mEtxtMemo.setText(mMemo);

        // Save starts disabled; only the watcher or a picked photo enables it.
        mBtnSave.setEnabled(false);
        mBtnSave.setTextColor(0x40000000);
        mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save_dim, 0, 0, 0);
    }

    private void setMemberPic(ImageView imageview, String url) {

        File file = FileManager.getLocalFileLocation(".thumbnail/", url);

        // A non-empty cached thumbnail is shown at once and its local path replaces mImageUrl; a
        // missing or empty file is only logged.
        if (file.exists() && file.length() > 0L) {
            mImageUrl = file.getAbsolutePath();
            imageview.setBackgroundDrawable(null);
            imageview.setImageDrawable(FileManager.getImageFromLocal(file));
        } else {
            Log.e(TAG, "Not found image file.");
        }

        // The download starts whether or not the cache hit, so even a cached image is fetched
        // again; progress arrives in onDownload with this FileProgressInfo as the tag.
        FileProgressInfo fProgressInfo = new FileProgressInfo(6409, url,
                file.length(), file.getTotalSpace());
        fProgressInfo.setCurrentSize(0);

        try {
            FileManager.startDownloadContents(this, url, file, fProgressInfo);
        } catch (NetException e) {
            e.printStackTrace();
        }
    }

    private ContentsFileManager mContentsFileManager;
    /**
     * Set only in onActivityResult when a new photo is picked; it decides whether
     * requestUpdateMember attaches the image file and whether onConfigurationChanged restores the
     * picture.
     */
    private boolean isImageSelected = false;

    @Override
    public void onDownload(long requestId, int privateId, IOnDownloadListener.Status status, int totalSize,
            NetException exception, Object tag) {

        // The tag is the FileProgressInfo built in setMemberPic, and its file name resolves to the
        // same thumbnail location under ".thumbnail/".
        FileProgressInfo info = (FileProgressInfo) tag;
        if (status == IOnDownloadListener.Status.STARTED) {
            Log.i(TAG, "download started.");
        } else if (status == IOnDownloadListener.Status.DONE) {
            UpdateTeacherThumnnail(info.getFileName());
            Log.i(TAG, "download complete.");
        } else if (status == IOnDownloadListener.Status.STOPPED) {
            Log.i(TAG, "download stopped.");
            // On STOPPED the cached thumbnail file is deleted, so the next setMemberPic finds no
            // file and only logs.
            deletefile(info.getFileName());
        }
    }

    private void UpdateTeacherThumnnail(String url) {
        File file = FileManager.getLocalFileLocation(".thumbnail/", url);
        // Only a non-empty file replaces the shown picture; otherwise the current image stays.
        if (file.exists() && file.length() > 0L) {
            mBtnPhoto.setBackgroundDrawable(null);
            mBtnPhoto.setImageDrawable(FileManager.getImageFromLocal(file));
        }
    }

    private void deletefile(String url) {
        File file = FileManager.getLocalFileLocation(".thumbnail/", url);
        if (file.exists()) {
            file.delete();
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ContentsFileManager.RESULT_UPDATE_LIST:
                    // On success the current mImageUrl is stored globally before RESULT_OK is
                    // returned. If no photo was picked, this is still the intent value or the
                    // cached thumbnail path.
                    LMSBasicInfo.setImageURL(mImageUrl);
                    LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
                    setResult(RESULT_OK);
                    finish();
                    break;
                // On failure only the wait dialog is hidden; the activity stays open with the
                // edits, and Save keeps its state so it can be pressed again.
                case ContentsFileManager.RESULT_UPLOAD_FAIL:
                    Log.e(TAG, "upload failed.");
                    LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
                    break;
                default:
                    break;
            }
        }
    };
}
