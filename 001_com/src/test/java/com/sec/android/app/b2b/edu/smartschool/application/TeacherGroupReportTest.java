/*
 * Plays the group leader's side of a group report with a raw peer. A class with one student starts
 * a group activity. The test writes a small JPEG report and its thumbnail into the group file
 * directory, and the student sends frame type 305 to the teacher with the leader, the group id,
 * the group name and both paths. The lesson's expandable contents list starts empty and must then
 * hold one group whose first child names the report file and the group as its sender.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** During a group activity a group's report (305) lands in the teacher's contents list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherGroupReportTest {

    private final TeacherClassOnLoopback classroom = new TeacherClassOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void groupReportIsAddedToTheContents() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        classroom.startGroupActivity(classroom.openMonitoring(lesson).get());
        ExpandableListAdapter contents = ((ExpandableListView) lesson.get().findViewById(R.id.i_t_lv_course_contents))
                .getExpandableListAdapter();
        // Empty at the start, so the single group checked later can only have come from this
        // report.
        assertEquals(0, contents.getGroupCount());

        // Minji, the group's leader, sends its report and its thumbnail.
        File dir = new File(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH);
        // Short-circuit: the directory is created only when it does not exist yet, and the test
        // fails if that creation fails.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File report = new File(dir, "report.jpg");
        File thumb = new File(dir, "report_thumbs.jpg");
        // Both paths must point at real images, so a 64 by 48 bitmap is written to each as a JPEG
        // at quality 90.
        for (File f : new File[] {report, thumb}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        JSONObject sent = new JSONObject();
        sent.put("leaderId", "kid-7");
        // The group id is read back from the server for kid-7, so it matches the group that
        // startGroupActivity made.
        sent.put("groupId", ImsCoreServerMgr.getInstance(classroom.app).getServerCourseInfo().getStudentInfo("kid-7").getGroupId());
        sent.put("groupName", "Group 1");
        sent.put("filePath", report.getPath());
        sent.put("thumbnailPath", thumb.getPath());
        // The send itself must succeed before the teacher side is awaited.
        assertTrue(classroom.student.send(classroom.teacherNode, 305, sent));

        // The report is added asynchronously, so the lambda yields null until one group shows.
        assertNotNull(classroom.waitFor(() -> contents.getGroupCount() == 1 ? true : null));
        ImsContentInfo added = (ImsContentInfo) contents.getChild(0, 0);
        assertEquals("report.jpg", added.getFileName());
        // The sender is recorded as the group's name, not as the leader's id.
        assertEquals("Group 1", added.getSenderId());
    }
}
