package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * A group member sends a file to the group and the teachers while the main teacher's device
 * cannot be reached: that send fails, so the monitoring teacher is not tried and only Jisu is
 * told of the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class}, qualifiers = "w1280dp-h800dp-land")
public class StudentGroupSendsToAnUnreachableTeacherTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void aFailedSendToTheMainTeacherSkipsTheMonitoringTeacher() throws Exception {
        GroupActivityMain activity = StudentJointWorkTest.startGroupOfTwo(lesson);
        // No connection can be made to the main teacher's address (it fails at once); the
        // monitoring teacher is on the peer.
        ImsClientCourseInfo course = ImsCoreClientMgr.getInstance(lesson.app).getClientCourseInfo();
        course.getTeacherMainInfo().setIPAddr("255.255.255.255");
        ImsTeacherInfo monitoring = new ImsTeacherInfo();
        monitoring.setIPAddr(lesson.peer.ip());
        course.setTeacherMonitoringInfo(monitoring);
        File notes = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "pond notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("Frogs lay eggs in the water.".getBytes("UTF-8"));
        }

        sendFromTheGroup(activity, Collections.singletonList(notes));
        waitForToast(activity, R.string.i_complete_sendfile);
        idleFor(500);

        assertNotNull(lesson.peer.poll(403));
        assertNull(lesson.peer.poll(403));
    }

    /** Opens the group's send-files dialog, ticks the given files and presses send. */
    static void sendFromTheGroup(GroupActivityMain activity, List<File> picked) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.ims_student_group_fragment_layout_menu_sendfiles);
        idleFor(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView files = dialog.findViewById(R.id.i_lv_send_contents_file_browser);
        for (int i = 0; i < files.getCount(); i++) {
            if (picked.contains(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, files.getItemIdAtPosition(i));
            }
        }
        dialog.findViewById(R.id.i_ib_send_contents_send_icon).performClick();
    }

    /** Waits until the app's toast shows the given text. */
    static void waitForToast(GroupActivityMain activity, int text) throws Exception {
        String expected = activity.getString(text);
        assertNotNull(waitFor(() -> ShadowToast.getLatestToast() != null && expected.equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.ims_common_toast_txt)).getText().toString()) ? expected : null));
    }
}
