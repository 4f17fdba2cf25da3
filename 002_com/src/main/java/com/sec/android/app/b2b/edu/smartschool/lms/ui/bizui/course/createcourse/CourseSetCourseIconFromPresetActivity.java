/*
 * Shows a grid of preset course icons and returns the icon the user taps to the calling activity
 * as a result. onCreate reads the caller type from the intent extras, builds an image fetcher with
 * a thumbnail cache, binds the views, sets the action bar, attaches the grid adapter that shares
 * the fetcher, and then wires the click handlers. Tapping a grid cell returns RESULT_OK with a
 * preset icon id and a "Preset" content type. The back, logo and cancel controls return
 * RESULT_CANCELED. The static SetCourseIcon flag is raised while the grid is shown and cleared
 * when the screen finishes or is destroyed.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ColorMapper;

public class CourseSetCourseIconFromPresetActivity extends BaseActivity implements View.OnClickListener {
    private GridView mCourseIconGridView = null;
    private CourseSetCourseIconFromPresetAdapter mIconAdapter = null;

    private ImageButton mTitlePreBtn = null;
    private ImageView mTitleLogoBtn = null;
    private Button mCancelBtn = null;
    private TextView mTitleTxt = null;

    private Context mContext = null;

    private String mExtraType = null;
    private int titleStringId = 0;

    /**
     * Process-wide flag that other code can read to tell whether this picker is showing. It is set
     * true when the grid adapter is attached and cleared in finishSetIcon and onDestroy.
     */
    public static class SetCourseIcon {
        public static boolean IS_ONGOING_COURSE_ICON = false;

    }

    private ImageFetcher mImageFetcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lms_create_course_set_course_icon_from_preset_activity);
        // A transparent window background lets the layout show as a popup over the caller.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The application context, not this activity, is what gets handed to the image cache and
        // the adapter.
        mContext = getApplicationContext();

        // The order matters: the fetcher must exist before setIconGridViewAdapter hands it to the
        // adapter. findLayout must also run before the adapter and listeners are attached to the
        // views it looks up.
        getIntentData();
        initImageFetcher();
        findLayout();
        makeActionbarTitle();
        setIconGridViewAdapter();
        setEventHandler();
    }

    private void initImageFetcher() {
        // Thumbnails are cached under the ".thumbnail/" subfolder, and 0.20 is passed as the share
        // of memory given to the in-memory cache.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, ".thumbnail/");
        cacheParams.setMemCacheSizePercent(0.20f);

        // Icons are fetched at a 200 by 200 target size.
        int longest = 200;
        mImageFetcher = new ImageFetcher(mContext, longest, longest);
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
    }

    @Override
    protected void onDestroy() {
        // Clears the flag on every exit path, including the title-bar controls, which call finish
        // without going through finishSetIcon.
        SetCourseIcon.IS_ONGOING_COURSE_ICON = false;
        super.onDestroy();
    }

    private void makeActionbarTitle() {
        String title = null;
        title = getResources().getString(R.string.actionbar_popup_title_set_course_icon);
        setActionBarButton(R.drawable.tw_ic_ab_back, title, null);
    }

    private void finishSetIcon() {
        finish();
        SetCourseIcon.IS_ONGOING_COURSE_ICON = false;
    }

    /**
     * Maps the TYPE extra to a title string resource. The three course callers share the
     * set-course-icon title, and the student dialog gets the default profile photo title. Any
     * other value leaves titleStringId at 0.
     */
    public void getIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                mExtraType = bundle.getString("TYPE");

                if (mExtraType.equalsIgnoreCase("CourseCreateCourseActivity")) {
                    titleStringId = R.string.actionbar_popup_title_set_course_icon;
                } else if (mExtraType.equalsIgnoreCase("CourseDuplicateActivity")) {
                    titleStringId = R.string.actionbar_popup_title_set_course_icon;
                } else if (mExtraType.equalsIgnoreCase("CourseDetailOverviewDialog")) {
                    titleStringId = R.string.actionbar_popup_title_set_course_icon;
                } else if (mExtraType.equalsIgnoreCase("StudentsCreateStudentDialog")) {
                    titleStringId = R.string.students_set_profile_photo_default_image_title;
                }
            }
        }
    }

    protected void findLayout() {
        mCourseIconGridView = (GridView) findViewById(R.id.timetable_set_course_icon_gridview);

        mTitlePreBtn = (ImageButton) findViewById(R.id.set_course_icon_dialog_title_pre_btn);
        mTitleLogoBtn = (ImageView) findViewById(R.id.set_course_icon_dialog_title_logo_btn);
        mCancelBtn = (Button) findViewById(R.id.set_course_icon_dialog_title_cancel_btn);
        mTitleTxt = (TextView) findViewById(R.id.set_course_icon_dialog_title_txt);
    }

    private void setIconGridViewAdapter() {
        // The flag is raised at the point where the grid starts showing icons.
        SetCourseIcon.IS_ONGOING_COURSE_ICON = true;
        mIconAdapter = new CourseSetCourseIconFromPresetAdapter(mContext);
        mIconAdapter.setImageFetcher(mImageFetcher);

        mCourseIconGridView.setAdapter(mIconAdapter);
    }

    private void setEventHandler() {
        mTitlePreBtn.setOnClickListener(this);
        mTitleLogoBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        mCourseIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                // The tapped cell's position, counting from 0, is converted to a preset icon id by
                // ColorMapper and returned under selected_icon_name.
                intent.putExtra("selected_icon_name", ColorMapper.getPresetIconId(position));
                intent.putExtra("contents_type", "Preset");

                // The result has to be set before finishing for the caller to receive it.
                setResult(RESULT_OK, intent);

                finishSetIcon();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three title-bar controls act as cancel, and no extra data is returned.
        switch (v.getId()) {
            case R.id.set_course_icon_dialog_title_pre_btn:
            case R.id.set_course_icon_dialog_title_logo_btn:
            case R.id.set_course_icon_dialog_title_cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
                break;
        }
    }
}
