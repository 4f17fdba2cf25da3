package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.CourseIcon;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.Set;

/**
 * The stand-alone teacher's class list: the classes opened before by this teacher, newest first,
 * and a button that creates a new class (name and password). Tapping a class starts it: it becomes
 * the last opened class and ACTION_START_LESSON is broadcast with the teacher's extras. A long
 * press asks (DeleteCourseAskPopupActivity) and removes the class from the list. Each class shows
 * its icon; tapping the icon chooses another (ContextMenuPopupActivity and its icon choosers).
 */
public class TeacherCourseActivity extends Activity {

    private static final String TAG = "TeacherCourseActivity";
    private static final String COURSE_ICON_TAG = "course_icon";
    /** Where ChooseCourseIconPopupActivity leaves a cropped picture, in the app's data folder. */
    private static final String TEMP_CROP_COURSE_ICON_FILE = "tempIconImage.jpg";

    private static final int RESULT_DELETE_COURSE = 1;
    private static final int RESULT_COURSE_ICON = 2;

    private ImsStandAloneData mData;
    private WizardSetupData mWizardSetupData;
    private String mName;

    private ListView mCourseListView;
    private ArrayAdapter<ImsStandAloneDiscoveryInfo> mCourseListAdapter;
    private final ArrayList<ImsStandAloneDiscoveryInfo> mCourseList = new ArrayList<ImsStandAloneDiscoveryInfo>();
    private ImsStandAloneDiscoveryInfo mDeleteCandidate;
    private ImsStandAloneDiscoveryInfo mIconCandidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = ImsStandAloneData.getInstance(this);
        mWizardSetupData = new WizardSetupData(this);
        mName = getIntent().getStringExtra("name");
        if (mName == null) {
            mName = mData.getName();
        }
        setTitle(R.string.ims_standalone_teacher_course_activity_start_course);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Button createButton = new Button(this);
        createButton.setText(R.string.ims_standalone_course_list_create_course_item_layout_create_course);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateCourseDialog();
            }
        });
        root.addView(createButton);

        mCourseListView = new ListView(this);
        mCourseListAdapter = new ArrayAdapter<ImsStandAloneDiscoveryInfo>(this,
                android.R.layout.simple_list_item_2, android.R.id.text1, mCourseList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                final ImsStandAloneDiscoveryInfo info = getItem(position);
                ((TextView) v.findViewById(android.R.id.text1)).setText(info.getCourseName());
                ((TextView) v.findViewById(android.R.id.text2)).setText(info.getCategory());
                // The class's icon, at the row's end; tapping it opens the icon menu (ContextMenuPopupActivity).
                ImageView icon = (ImageView) v.findViewWithTag(COURSE_ICON_TAG);
                if (icon == null) {
                    icon = new ImageView(TeacherCourseActivity.this);
                    icon.setTag(COURSE_ICON_TAG);
                    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    int size = (int) (48 * getResources().getDisplayMetrics().density);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ((ViewGroup) v).addView(icon, lp);
                }
                // A preset icon on its background, else the class's own picture.
                CourseIcon preset = info.getCouresIcon();
                if (preset != null) {
                    icon.setImageResource(preset.getSquareIconResId());
                    icon.setBackgroundResource(preset.getSquareBgResId());
                } else {
                    icon.setImageBitmap(BitmapFactory.decodeFile(info.getIconFile().getAbsolutePath()));
                    icon.setBackground(null);
                }
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mIconCandidate = info;
                        Intent intent = new Intent(TeacherCourseActivity.this, ContextMenuPopupActivity.class);
                        intent.putExtra("popup_mode", ContextMenuPopupActivity.POPUP_MODE_CHANGE_COURSE_ICON_POPUP);
                        intent.putExtra("position", position);
                        intent.putExtra("popup_title", info.getCourseName());
                        startActivityForResult(intent, RESULT_COURSE_ICON);
                    }
                });
                return v;
            }
        };
        mCourseListView.setAdapter(mCourseListAdapter);
        mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startCourse(mCourseListAdapter.getItem(position));
            }
        });
        mCourseListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDeleteCandidate = mCourseListAdapter.getItem(position);
                Intent intent = new Intent(TeacherCourseActivity.this, DeleteCourseAskPopupActivity.class);
                intent.putExtra("item_count", 1);
                intent.putExtra("course_name", mDeleteCandidate.getCourseName());
                startActivityForResult(intent, RESULT_DELETE_COURSE);
                return true;
            }
        });
        root.addView(mCourseListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCourseList();
    }

    private void refreshCourseList() {
        mCourseList.clear();
        Set<ImsStandAloneDiscoveryInfo> history = mData.getClassHistorySet();
        if (history != null) {
            mCourseList.addAll(history);
        }
        // Newest class first; classes never started (time 0) go last.
        Collections.sort(mCourseList, new Comparator<ImsStandAloneDiscoveryInfo>() {
            @Override
            public int compare(ImsStandAloneDiscoveryInfo lhs, ImsStandAloneDiscoveryInfo rhs) {
                long l = lhs.getStartedTime() == null ? 0 : lhs.getStartedTime();
                long r = rhs.getStartedTime() == null ? 0 : rhs.getStartedTime();
                return l < r ? 1 : (l > r ? -1 : 0);
            }
        });
        mCourseListAdapter.notifyDataSetChanged();
    }

    private void showCreateCourseDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 10, 30, 10);

        final EditText nameEdit = new EditText(this);
        nameEdit.setHint(R.string.ims_standalone_create_course_activity_course_name_hint);
        nameEdit.setSingleLine(true);
        layout.addView(nameEdit);

        TextView passwordLabel = new TextView(this);
        passwordLabel.setText(R.string.ims_standalone_create_course_activity_password);
        layout.addView(passwordLabel);

        final EditText passwordEdit = new EditText(this);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setSingleLine(true);
        // A four digit password is proposed; the teacher may change it.
        passwordEdit.setText(String.format("%04d", new Random().nextInt(10000)));
        layout.addView(passwordEdit);

        new AlertDialog.Builder(this)
                .setTitle(R.string.actionbar_popup_title_create_course)
                .setView(layout)
                .setNegativeButton(R.string.ims_standalone_create_course_activity_menu_cancel_string, null)
                .setPositiveButton(R.string.ims_standalone_create_course_activity_menu_start_string,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createCourse(nameEdit.getText().toString().trim(),
                                        passwordEdit.getText().toString().trim());
                            }
                        })
                .show();
    }

    private void createCourse(String courseName, String password) {
        if (StringUtil.isNull(courseName) || StringUtil.isNull(password)) {
            ImsToast.show(this, R.string.ims_standalone_create_course_activity_course_name_hint, Toast.LENGTH_SHORT);
            return;
        }
        for (ImsStandAloneDiscoveryInfo info : mCourseList) {
            if (courseName.equals(info.getCourseName())) {
                ImsToast.show(this, R.string.common_toast_message_duplicated_course_name, Toast.LENGTH_SHORT);
                return;
            }
        }
        ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo(courseName,
                StringUtil.replaceNull(mWizardSetupData.getCategory()), mName, password, 0);
        info.makeCourseDirs();
        mData.addClassHistory(info);
        startCourse(info);
    }

    /**
     * Opens the class on this device: the core server reads the last opened class when it
     * announces the class on the LAN.
     */
    private void startCourse(ImsStandAloneDiscoveryInfo info) {
        MLog.i(TAG, "start class : " + info.getCourseName());
        mData.setLastOpenedClassInfo(info);

        Intent intent = new Intent();
        intent.setAction(LessonUDM.COMMAND.ACTION_START_LESSON);
        intent.putExtra("extRootDirPath", mData.getExtRootDirPath());
        intent.putExtra("isStandAlone", true);
        intent.putExtra("isTeacher", true);
        intent.putExtra("courseName", info.getCourseCategoryName());
        intent.putExtra("userId", mData.getUserId(info));
        intent.putExtra("id", "0");
        intent.putExtra("courseId", "-1");
        intent.putExtra("lmsId", "0");
        intent.putExtra("name", mName);
        intent.putExtra("moduleId", info.getLectureId());
        intent.putExtra("tempPassword", info.getTempPassword());
        intent.putExtra("courseIconIdx", info.getCourseIconIdx());
        intent.putExtra("courseIconPath", info.getIconFile().getAbsolutePath());
        sendBroadcast(intent);
    }

    /**
     * The icon chosen for the class: a preset index, or (no result data) the cropped picture that
     * the chooser left in the app's data folder, which becomes the class's icon file. The students
     * get the index with the class and ask the teacher for the file.
     */
    private void setCourseIcon(ImsStandAloneDiscoveryInfo info, Intent data) {
        int index = -1;
        if (data != null) {
            index = data.getIntExtra("courseIconIndex", -1);
            if (index < 0) {
                return;
            }
            info.getIconFile().delete();
        } else {
            try {
                info.makeCourseDirs();
                FileUtil.copyFile(new File(mData.getAppDataPath(), TEMP_CROP_COURSE_ICON_FILE), info.getIconFile());
            } catch (IOException e) {
                MLog.e(e);
                return;
            }
        }
        info.setCourseIconIdx(index);
        mData.changeClassHistoryIcon(info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_DELETE_COURSE && resultCode == RESULT_OK && mDeleteCandidate != null) {
            mData.removeClassHistory(mDeleteCandidate);
            mDeleteCandidate = null;
            refreshCourseList();
        }
        if (requestCode == RESULT_COURSE_ICON && resultCode == RESULT_OK && mIconCandidate != null) {
            setCourseIcon(mIconCandidate, data);
            mIconCandidate = null;
            refreshCourseList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
