/*
 * Uses the shared loopback lesson to form a group of two, writes a small text file into the class
 * contents folder and sends it through the group's send-files dialog. The test finds the file's
 * row in the dialog's browser list, clicks it and taps send. It then expects one file notice frame
 * per receiver at the peer, two in all, and compares the bytes that landed in the submit folder
 * with those written.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A student in a group of two sends a file from the class folder to the other member (Jisu, on
 * the teacher's raw peer) and the teacher through the group's send dialog; each gets it over FTP
 * and is told it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class}, qualifiers = "w1280dp-h800dp-land")
public class StudentGroupSendsFilesTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void memberSendsAFileToTheGroupAndTheTeacher() throws Exception {
        // Returns the group screen with the loopback peer standing in for both the other member
        // and the teacher.
        GroupActivityMain activity = StudentJointWorkTest.startGroupOfTwo(lesson);
        // The name holds a space, so the name check on each notice covers a name with a space.
        File notes = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "pond notes.txt");
        byte[] content = "Frogs lay eggs in the water.".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write(content);
        }

        shadowOf(activity).clickMenuItem(R.id.ims_student_group_fragment_layout_menu_sendfiles);
        idleFor(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView files = dialog.findViewById(R.id.i_lv_send_contents_file_browser);
        // -1 means not listed; the loop keeps the last matching row, and File.equals compares
        // paths.
        int row = -1;
        for (int i = 0; i < files.getCount(); i++) {
            if (notes.equals(files.getItemAtPosition(i))) {
                row = i;
            }
        }
        assertTrue("the file is not listed", row >= 0);
        // No row view is passed; the list hands its click listener only the position and id.
        files.performItemClick(null, row, files.getItemIdAtPosition(row));
        View send = dialog.findViewById(R.id.i_ib_send_contents_send_icon);
        // Checked before clicking because performClick fires the listener even on a hidden view,
        // so only this assertion proves that choosing the file showed the button.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        // Jisu and the teacher (both on the peer) are each told of the file.
        for (int i = 0; i < 2; i++) {
            // Each poll takes one 403 frame off the peer, so two rounds need two separate notices.
            LanPeer.Frame notice = waitFor(() -> lesson.peer.poll(403));
            assertNotNull(notice);
            assertEquals("pond notes.txt", notice.json.getString(FSConstants.JSON_TAG_FILE_NAME));
            assertEquals("Minji", notice.json.getString(FSConstants.JSON_TAG_STUDENT_NAME));
        }
        // The uploads land in this device's own submit folder, so comparing the bytes checks that
        // the content arrived whole.
        File arrived = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH, "pond notes.txt");
        assertArrayEquals(content, Files.readAllBytes(arrived.toPath()));
    }
}
