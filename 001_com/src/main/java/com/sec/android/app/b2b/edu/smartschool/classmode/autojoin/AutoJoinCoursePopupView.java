/*
 * Overlay card for one discovered course, showing its icon, course name and teacher label, with
 * close and join areas that call IAutoJoinCourseViewCallback. The constructor reads the course
 * icon from the discovery info. makeView then inflates and fills the layout, and
 * setButtonClickListener wires the two areas; a back-key release also cancels. info must be
 * non-null, since its icon is read at once.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.autojoin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.CourseIcon;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;

class AutoJoinCoursePopupView extends LinearLayout {
	private Context mContext;
	private IAutoJoinCourseViewCallback mCourseJoinCallback;

	private FrameLayout 		mCourseDefaultLayout;
	private FrameLayout 		mCourseCustomLayout;
	private ImageView			mCourseImageView;
	private ImageView			mCourseBgImageView;
	private ImageView 			mCourseCustomImageView;
	private TextView 			mCourseName;
	private TextView 			mTeacherName;
	private RelativeLayout		mCloseButtonLayout;
	private RelativeLayout		mJoinButtonLayout;
	private ImsStandAloneDiscoveryInfo mCourseInfo;
	private CourseIcon mCourseIcon;

	public AutoJoinCoursePopupView(Context context, IAutoJoinCourseViewCallback callback, ImsStandAloneDiscoveryInfo info) {
		super(context);
		mContext = context;
		mCourseJoinCallback = callback;
		mCourseInfo = info;
		// A null icon means the course uses an image file instead of a built-in square icon, and
		// makeView branches on this.
		mCourseIcon = info.getCouresIcon();
		
		makeView();
		setButtonClickListener();
	}

	private void makeView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ims_standalone_course_join_popup_view,	this, true);

		mCourseDefaultLayout = (FrameLayout) this.findViewById(R.id.ims_sa_course_default_layout);
		mCourseCustomLayout = (FrameLayout) this.findViewById(R.id.ims_sa_course_custom_layout);
		mCourseImageView = (ImageView) this.findViewById(R.id.ims_sa_course_imageview);
		mCourseBgImageView = (ImageView) this.findViewById(R.id.ims_sa_course_imageview_bg);
		mCourseCustomImageView = (ImageView)this.findViewById(R.id.ims_sa_course_custom_layout_icon_imageview);
		mCourseName = (TextView) this.findViewById(R.id.ims_sa_course_name_text);
		mTeacherName = (TextView) this.findViewById(R.id.ims_sa_course_teacher_text);
		mCloseButtonLayout = (RelativeLayout)this.findViewById(R.id.ims_sa_course_close_button_layout);
		mJoinButtonLayout = (RelativeLayout)this.findViewById(R.id.ims_sa_course_join_button_layout);

		// For a built-in icon, the default frame shows the background and foreground resources,
		// and both text lines take the icon's text color.
		if(mCourseIcon != null){
			int resBgId = mCourseIcon.getSquareBgResId();
			int resId = mCourseIcon.getSquareIconResId();
			int textColor = mCourseIcon.getTextColor();
			
			mCourseDefaultLayout.setVisibility(View.VISIBLE);
			mCourseCustomLayout.setVisibility(View.GONE);
			mCourseBgImageView.setImageResource(resBgId);
			mCourseImageView.setImageResource(resId);
			mCourseName.setTextColor(textColor);
			mTeacherName.setTextColor(textColor);
		}else{
			// For a custom icon, the custom frame is shown and the image file is decoded at full
			// size; if decoding fails, decodeFile returns null and the image view stays empty.
			mCourseDefaultLayout.setVisibility(View.GONE);
			mCourseCustomLayout.setVisibility(View.VISIBLE);
			Bitmap bm = BitmapFactory.decodeFile(mCourseInfo.getIconFile().getAbsolutePath());
			mCourseCustomImageView.setImageBitmap(bm);
		}
		
		mCourseName.setText(mCourseInfo.getCourseName());
		// Selecting the TextView is what lets a name with marquee ellipsizing scroll.
		mCourseName.setSelected(true);
		// The localized teacher label, then " : ", then the name from the discovery info.
		String teacherText = mContext.getResources().getString(R.string.i_tab_list_select_teacher) + " : " + mCourseInfo.getName();
		mTeacherName.setText(teacherText);
	}

	private void setButtonClickListener() {
		mCloseButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCourseJoinCallback.cancelAutoJoin();
			}
		});

		mJoinButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCourseJoinCallback.goAutoJoin();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		int action = event.getAction();

		// Only the key release cancels, so one back press calls cancelAutoJoin once; the event is
		// still dispatched as usual.
		if ((action == KeyEvent.ACTION_UP)&& (code == KeyEvent.KEYCODE_BACK)) {
			mCourseJoinCallback.cancelAutoJoin();
		}

		return super.dispatchKeyEvent(event);
	}
}
