/*
 * An activity that edits one course's name, description and icon, and sends the changes as a
 * multipart PUT upload. onCreate finds the views, attaches listeners, then loads the course from
 * the "courseList" extra; the loaded name and description become the baseline the text watcher
 * compares against to enable Save. The icon button opens CourseChangeIconDialog, and its result
 * sets either a preset id (isPresetIcon) or an image file path (iconFilePath), which decide what
 * the upload carries. Save checks the name against LMSBasicInfo, builds URL-encoded JSON and hands
 * it to ContentsFileManager, whose outcome messages reach mHandler to close the progress dialog
 * and, on success, finish with RESULT_OK.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseDataForUpdate;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.RequestUpdateCourse;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ColorMapper;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse.CourseChangeIconDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CourseDetailEditOverviewDialog extends BaseActivity implements IRequestResult ,View.OnClickListener{

	private final String TAG = "CourseDetailEditOverviewDialog";
	/**
	 * Request code for the icon picker; onActivityResult matches on it.
	 */
	private final int RESULT_CHANGE_COURSE_ICON = 100;

	private CourseDetailEditOverviewDialog mThisContext;

	private Context mContext = null;
	private ContentsFileManager mContentsFileManager;

	private ImageButton mBtnPre, mBtnCourseIcon;
	private ImageView mBtnHome;
	private Button mBtnCancel, mBtnSave;
	private LinearLayout overViewHomeBtnLayout;
	/**
	 * Preset icon id, sent to the server only when isPresetIcon is true.
	 */
	private int mIconId;
	private TextView mOverviewTitle;

	private EditText mEtxtCourseName, mEtxtDesc;

	private Serializable mCourseList;
	private CourseList mCourseData;
	private int mCourseId;
	/**
	 * Baseline name from the course data; stays null when no course could be read.
	 */
	private String mCourseName = null;
	private String mIconUrl = null;
	/**
	 * Baseline description, replaced by "" when the course has none so the watcher's equals call
	 * has a value to compare.
	 */
	private String mCourseDesc = null;
	/**
	 * Path of a chosen image file; when non-null it is attached to the upload as the "imageFile"
	 * part.
	 */
	private String iconFilePath = null;
	/**
	 * Becomes true only after a preset is picked on this screen, so an icon that was already a
	 * preset is not resent unless chosen again.
	 */
	private boolean isPresetIcon = false;
	private CommonPreference pref;
	
	private void findLayout() {
		overViewHomeBtnLayout=(LinearLayout)findViewById(R.id.lms_overview_home_btn_layout);
		mBtnPre = (ImageButton)findViewById(R.id.overview_edit_dialog_pre_btn);
		mBtnHome = (ImageView) findViewById(R.id.overview_edit_dialog_home_btn);
		mOverviewTitle = (TextView) findViewById(R.id.overview_edit_dialog_title);
		// The back controls are announced as the title text followed by the navigate-up string, or
		// the navigate-up string alone when there is no title.
		if (mOverviewTitle.getText() != null) {
			String activityNavigateBackDescription = mOverviewTitle.getText()
					+ getString(R.string.actionbar_navigate_up);
			overViewHomeBtnLayout
					.setContentDescription(activityNavigateBackDescription);
			mBtnPre.setContentDescription(activityNavigateBackDescription);
			mBtnHome.setContentDescription(activityNavigateBackDescription);
		} else {
			String activityNavigateBackDescription = getString(R.string.actionbar_navigate_up);
			overViewHomeBtnLayout
					.setContentDescription(activityNavigateBackDescription);
			mBtnPre.setContentDescription(activityNavigateBackDescription);
			mBtnHome.setContentDescription(activityNavigateBackDescription);
		}
        
		
		mBtnCourseIcon = (ImageButton)findViewById(R.id.overview_edit_dialog_course_icon);
		mBtnCancel = (Button)findViewById(R.id.overview_edit_dialog_cancel);
		mBtnSave = (Button)findViewById(R.id.overview_edit_dialog_save);

		mEtxtCourseName = (EditText)findViewById(R.id.overview_edit_dialog_course_name_etxt);
		mEtxtDesc = (EditText)findViewById(R.id.overview_edit_dialog_desc_etxt);


	}

	private void setEventHandler() {
		overViewHomeBtnLayout.setOnClickListener(this);
		mBtnCourseIcon.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mEtxtCourseName.addTextChangedListener(watcher);
		mEtxtDesc.addTextChangedListener(watcher);
	}

	private void setInitAction() {
		mCourseList = getIntent().getSerializableExtra("courseList");
		// When no course is found, the fields keep their defaults and the edit boxes stay empty.
		mCourseData = CourseNameListFactory.getCourseData((List<CourseList>) mCourseList);
		try {
			if(mCourseData!=null) {
				mCourseId = mCourseData.getCourseId();
				mCourseName = mCourseData.getCourseName();
				// An uploaded image URL takes priority; its thumbnail is read from the local cache
				// keyed by the full download URL. Otherwise the preset id is mapped to a drawable.
				if (mCourseData.getCourseIcon() != null) {
					if (mCourseData.getCourseIcon().getIconImageUrl() != null) {
						mIconUrl = mCourseData.getCourseIcon().getIconImageUrl();
						setCourseIcon(mBtnCourseIcon, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + mIconUrl);
					} else {
						mIconId = mCourseData.getCourseIcon().getIconId();
						mBtnCourseIcon.setImageResource(ColorMapper.getPresetIcon(mIconId));
					}
				}
				mCourseDesc = mCourseData.getDescription();
				if (mCourseDesc == null) {
					mCourseDesc = "";
				}

				mEtxtCourseName.setText(mCourseName);
				mEtxtDesc.setText(mCourseDesc);

				// Save starts disabled because the fields still equal the baseline; 0x40000000 is
				// black at about 25% alpha, the dimmed look.
				mBtnSave.setEnabled(false);
				mBtnSave.setTextColor(0x40000000);
			}
			
			// Created after the course data so its upload results reach mHandler.
			mContentsFileManager = new ContentsFileManager(this);
			mContentsFileManager.setParentHandler(mHandler);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lms_course_detail_overview_edit_dialog);
		mContext = getBaseContext();
		mThisContext = this;
		findLayout();
		setEventHandler();
		setInitAction();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Rebuilding the layout reruns setInitAction, which resets the fields to the course
		// values. The text typed before the change is then restored from the values kept here.
		String typedCourseName = mEtxtCourseName.getText().toString();
		String typedOverview = mEtxtDesc.getText().toString();
		setContentView(R.layout.lms_course_detail_overview_edit_dialog);
		mContext = getBaseContext();
		findLayout();
		setEventHandler();
		setInitAction();
		try {
			mEtxtCourseName.setText(typedCourseName);
			
			mEtxtDesc.setText(typedOverview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Typed text goes to the shared "LMS_PREFERENCE" store under keys specific to this screen.
		pref = new CommonPreference(mContext, "LMS_PREFERENCE");

		pref.setStringPreference("CourseDetailEditOverviewDialog.courseName",
				mEtxtCourseName.getText().toString());
		
		pref.setStringPreference("CourseDetailEditOverviewDialog.overview",
				mEtxtDesc.getText().toString());
	}


	/**
	 * Success hides the progress dialog and closes with RESULT_OK; failure only hides it, leaving
	 * the screen open so Save can be pressed again.
	 */
	private Handler mHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ContentsFileManager.RESULT_UPDATE_LIST:
				LoadingProgressDialog.showProgressDlg(mThisContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
				setResult(RESULT_OK);
				finish();
				break;
			case ContentsFileManager.RESULT_UPLOAD_FAIL:
				Log.e(TAG, "upload failed.");
				LoadingProgressDialog.showProgressDlg(mThisContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
				break;

			default:
				break;
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The non-short-circuit & and | evaluate both sides. Save is enabled only when the
			// trimmed name is non-empty and the name or the description differs from the baseline.
			// Example: baseline "Math" and "", typing "Math2" enables Save, while "   " disables
			// it.
			boolean isNotTextChanged = mCourseName.equals(mEtxtCourseName.getText().toString())
					& mCourseDesc.equals(mEtxtDesc.getText().toString());
			if ((mEtxtCourseName.getText().toString().trim().length() == 0) | isNotTextChanged) {
				mBtnSave.setEnabled(false);
				mBtnSave.setTextColor(0x40000000);
				mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save_dim, 0, 0, 0);
			} else {
				mBtnSave.setEnabled(true);
				// 0xFF000000 is opaque black, the normal enabled look.
				mBtnSave.setTextColor(0xFF000000);
				mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save, 0, 0, 0);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		// Home and Cancel both finish without setting a result, so the caller receives
		// RESULT_CANCELED.
		switch (v.getId()) {
		case R.id.lms_overview_home_btn_layout:
			finish();
			break;
		case R.id.overview_edit_dialog_cancel:
			finish();
			break;
		case R.id.overview_edit_dialog_save:
			// An unchanged name skips the duplicate check. A changed name is sent only if
			// LMSBasicInfo does not already hold it; otherwise the click does nothing.
			if (mCourseName.equals(mEtxtCourseName.getText().toString())) {
				requestUpdateCourse();
			} else {
				if (!LMSBasicInfo.hasCourseName(mEtxtCourseName.getText().toString())) {
					requestUpdateCourse();
				}
			}
			break;
		case R.id.overview_edit_dialog_course_icon:
			// The "TYPE" extra tells the picker which screen opened it.
			Intent intent = new Intent(mContext, CourseChangeIconDialog.class);
			intent.putExtra("TYPE", "CourseDetailOverviewDialog");
			startActivityForResult(intent, RESULT_CHANGE_COURSE_ICON);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. The "contents_type" extra chooses the branch: Preset
		// takes the id (default 1) and clears any file path, while Gallery and Camera take the
		// cropped file path from "CropImage".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_CHANGE_COURSE_ICON:
				if (data.getStringExtra("contents_type").equalsIgnoreCase("Preset")) {
					mIconId = data.getIntExtra("selected_icon_name", 1);
					iconFilePath = null;
					mBtnCourseIcon.setImageResource(ColorMapper.getPresetIcon(mIconId));
					isPresetIcon = true;
				} else if (data.getStringExtra("contents_type").equalsIgnoreCase("Gallery")) {
					iconFilePath = data.getStringExtra("CropImage");
					mBtnCourseIcon.setImageURI(Uri.parse(iconFilePath));
					isPresetIcon = false;

				} else if (data.getStringExtra("contents_type").equalsIgnoreCase("Camera")) {
					iconFilePath = data.getStringExtra("CropImage");
					mBtnCourseIcon.setImageURI(Uri.parse(iconFilePath));
					isPresetIcon = false;

				} else if (data.getStringExtra("contents_type").equalsIgnoreCase("Snote")){
					// For Snote, the file chosen earlier is deleted before the new path replaces
					// it.
					if (iconFilePath != null) {
						File file = new File(iconFilePath);
						if(file.exists()) {
							file.delete();
						}
					}

					if (data.getStringExtra("CropImage") != null) {
						iconFilePath = data.getStringExtra("CropImage");
						mBtnCourseIcon.setImageURI(Uri.parse(iconFilePath));
					}

					isPresetIcon = false;
				}

				// Any successful pick enables Save, even when the text still matches the baseline.
				mBtnSave.setEnabled(true);
				mBtnSave.setTextColor(0xFF000000);
				mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save, 0, 0, 0);
				break;

			default:
				break;
			}
		}

	}

	private void requestUpdateCourse() {
		String data = getJsonData();
		requestUpdateCourse(data);
	}

	/**
	 * Wraps a CourseDataForUpdate in a RequestUpdateCourse, serialises it with Gson and
	 * URL-encodes it as UTF-8; on an encoding error it returns "".
	 */
	private String getJsonData() {
		CourseDataForUpdate course = new CourseDataForUpdate();
		course.setCourseId(mCourseId);

		// An empty name falls back to the edit box's hint text.
		if (mEtxtCourseName.getText().toString().equalsIgnoreCase("")) {
			course.setCourseName(mEtxtCourseName.getHint().toString());
		} else {
			course.setCourseName(mEtxtCourseName.getText().toString());
		}

		course.setDescription(mEtxtDesc.getText().toString());

		if (isPresetIcon)
			course.setIconId(mIconId);

		RequestUpdateCourse data = new RequestUpdateCourse();
		data.setCourse(course);

		Gson gson = new Gson();
		String json;
		try {
			json = URLEncoder.encode(gson.toJson(data), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			json = "";
		}

		return json;
	}

	private void requestUpdateCourse(String jsonData) {
		try {
			
			// The blocking progress dialog stays up until mHandler or the catch below hides it.
			LoadingProgressDialog.showProgressDlg(mThisContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
			Log.i(TAG, jsonData);
			// The encoded JSON is appended to the COURSE_UPDATE URL and is also sent as the
			// "jsonString" part.
			String requestURL = RequestURL.getURL(RequestURL.COURSE_UPDATE)
					+ jsonData;

			MultiPartContentContainer container = new MultiPartContentContainer();
			container.AddMultiPartContent("jsonString", "application/json", "form-data", jsonData);
			if (iconFilePath != null) {
				// The part's file name is the text after the last '/', for example
				// "/sdcard/tmp/icon.png" gives "icon.png"; a path with no '/' gives -1 + 1 = 0, so
				// the whole path is used.
				int index = iconFilePath.lastIndexOf("/");
				String fileName = iconFilePath.substring(index + 1);
				container.AddMultiPartContent("imageFile", "multipart/form-data", "form-data", fileName, iconFilePath);
			}
			// The parts are registered with the file manager before the PUT upload starts.
			mContentsFileManager.addUploadCountForMultipart(container.getInfos());
			mContentsFileManager.startUploadWithPUT(1284, requestURL, container);
		} catch (Exception e) {
			LoadingProgressDialog.showProgressDlg(mThisContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
			e.printStackTrace();
		}

	}

	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
		if (resultObject == null) {
			Log.e(TAG, "resultObject is null");
		} else {
			ResponseObject resp = null;
			try {
				resp = (ResponseObject) resultObject.object;
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			if(resp == null) {
				Log.e(TAG, "resp is null");
			} else if(command == RequestURL.COURSE_UPDATE) {
				Log.i(TAG, "course has been updated");
				LMSBasicInfo.removeCourseName(mCourseName);
				LMSBasicInfo.addCourseName(mEtxtCourseName.getText().toString());
			}
		}

	}

	/**
	 * Reads the MediaStore DATA column from the first row and drops its first five characters. A
	 * cursor with no rows throws on getString.
	 */
	private String getLocalFilePathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor c = managedQuery(uri, proj, null, null, null);
		int index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		c.moveToFirst();
		return c.getString(index).substring(5);
	}

	/**
	 * Draws the cached thumbnail only when its file exists and is non-empty; otherwise it logs,
	 * and the button keeps its current image.
	 */
	private void setCourseIcon(ImageView thumb, String imageURL) {
		File iconImageFile = FileManager.getLocalFileLocation(
				".thumbnail/", imageURL);
		if ((iconImageFile.exists()) && (iconImageFile.length() > 0)) {
			Drawable d = FileManager.getImageFromLocal(iconImageFile);
			thumb.setBackgroundDrawable(null);
			thumb.setImageDrawable(d);
		} else {
			Log.e(TAG, "Not found image file.");
		}

	}
}
