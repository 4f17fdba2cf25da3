package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The attached-file rows of the report screens (lms_course_board_read_attached_filelist_row). A
 * tap on a row opens the file when it is already in the course folder, else downloads it there;
 * the save button and saveAll download.
 */
class CourseDetailAssignmentsAttachmentRows {
    private final Activity mActivity;
    private final ViewGroup mParent;
    private final List<ContentsSelectedData> mFiles = new ArrayList<ContentsSelectedData>();

    CourseDetailAssignmentsAttachmentRows(Activity activity, ViewGroup parent) {
        mActivity = activity;
        mParent = parent;
    }

    void clear() {
        mFiles.clear();
        if (mParent != null) {
            mParent.removeAllViews();
        }
    }

    int getCount() {
        return mFiles.size();
    }

    void addRow(int id, String fileName, String fileUrl, int fileSize) {
        final ContentsSelectedData data = new ContentsSelectedData();
        data.setId(id);
        data.setfileName(fileName);
        data.setfileSize(fileSize);
        data.setAppId(-1);
        data.setfileExtension(FileDownloadUtil.getExtension(fileUrl != null ? fileUrl : fileName));
        data.setfragementID("course");
        data.setCategoryID(LMSBasicInfo.getCurSelectedCourseId());
        data.setmoduleId(LMSBasicInfo.getCurSelectedCourseName());
        data.setFileURL(fileUrl);
        mFiles.add(data);

        if (mParent == null) {
            return;
        }
        View row = LayoutInflater.from(mActivity).inflate(R.layout.lms_course_board_read_attached_filelist_row, mParent, false);
        TextView txt = (TextView) row.findViewById(R.id.course_board__read_attached_filelist_row_txt);
        ImageButton saveBtn = (ImageButton) row.findViewById(R.id.course_board__read_attached_filelist_row_save_item_btn);
        txt.setText(fileName);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(data);
            }
        });
        if (saveBtn != null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(data);
                }
            });
        }
        mParent.addView(row);
    }

    void saveAll() {
        for (ContentsSelectedData data : mFiles) {
            download(data);
        }
    }

    private File localFile(ContentsSelectedData data) {
        return LibraryUtils.getInstnace().getStrLocalFileLocation(data.getfileName(), data.getfragementID(), data.getmoduleId());
    }

    private void open(ContentsSelectedData data) {
        File file = localFile(data);
        if (file.exists()) {
            LibraryUtils.getInstnace().NativeAppExecute(mActivity, file, data.getfileExtension());
        } else {
            download(data);
        }
    }

    private void download(ContentsSelectedData data) {
        if (ContentsFileManagerInfoFactory.getInstance() == null || data.getFileURL() == null) {
            return;
        }
        LibraryUtils.getInstnace().makeFolder(LMSBasicInfo.getCurSelectedCourseName());
        ArrayList<ContentsSelectedData> list = new ArrayList<ContentsSelectedData>();
        list.add(data);
        ContentsFileManagerInfoFactory.getInstance().startDownloadContents(list);
    }
}
