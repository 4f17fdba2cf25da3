package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A file the teacher sends does not reach an online student (a raw peer whose downloads fail):
 * after the app's own retries the teacher is offered to retry, picks the student and it is sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherSendFilesRetryTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void aFailedSendIsRetriedForTheStudent() throws Exception {
        classroom.startAsTeacher();
        LanPeer student = classroom.peer;
        File worksheet = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "worksheet.pdf");
        worksheet.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(worksheet)) {
            out.write(new byte[2048]);
        }

        // Send files: the worksheet to the class.
        shadowOf(classroom.lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_sendfiles);
        Dialog send = ShadowDialog.getLatestDialog();
        classroom.rig.idleFor(100);
        ListView files = send.findViewById(R.id.i_lv_send_contents_file_browser);
        for (int i = 0; i < files.getCount(); i++) {
            if (worksheet.equals(files.getItemAtPosition(i))) {
                shadowOf(files).performItemClick(i);
            }
        }
        send.findViewById(R.id.i_ib_send_contents_send_icon).performClick();

        // Every fetch fails on the student's side (701), the app's own retries too; then the
        // teacher is asked, with Minji listed and ticked.
        Dialog retry = classroom.rig.waitFor(() -> {
            LanPeer.Frame fetch = student.poll(401);
            if (fetch != null) {
                fetch.json.put(FSConstants.JSON_TAG_SEND_RESULT, 701);
                student.send(classroom.appNode, 402, fetch.json);
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != send && latest.findViewById(R.id.i_lv_send_contents_retry) != null ? latest : null;
        });
        assertNotNull(retry);
        ListView students = retry.findViewById(R.id.i_lv_send_contents_retry);
        assertEquals(1, students.getCount());
        classroom.rig.idleFor(100);
        assertEquals("Minji", ((TextView) students.getChildAt(0).findViewById(R.id.i_tv_send_contents_retry_name)).getText().toString());
        assertTrue(students.isItemChecked(0));

        // Retry: the student is asked to fetch the worksheet again.
        while (student.poll(401) != null) {
            // fetches the app asked for before it gave up
        }
        retry.findViewById(R.id.i_b_send_contents_retry_retry).performClick();
        LanPeer.Frame again = classroom.rig.waitFor(() -> student.poll(401));
        assertNotNull(again);
        assertEquals(worksheet.getAbsolutePath(), again.json.getString(FSConstants.JSON_TAG_SRC_FILE));
        assertTrue(!retry.isShowing());
    }
}
