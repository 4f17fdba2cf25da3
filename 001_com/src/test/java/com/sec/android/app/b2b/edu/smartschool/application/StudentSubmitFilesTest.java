/*
 * Drives a student's lesson screen through two file submissions over a loopback classroom that is
 * stopped after each test. The first writes a file to the app's external files dir, answers the
 * picker intent with its path, then checks three things: the 403 frame the peer gets, the bytes
 * that land in the submit folder, and the completion toast. The second answers the picker with a
 * path that was never written and expects the failure toast. It compares against the toast count
 * taken beforehand, so the earlier success toast cannot satisfy the wait.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A student in class sends a file to the teacher: Send files opens the LMS app's file picker, the
 * picked file goes up to the teacher's FTP server (this process's own server stands in for the
 * teacher device's) into its submit folder, and the teacher (a raw peer) is told it was submitted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentSubmitFilesTest {

    // JUnit makes a new instance for each test, so each test gets its own classroom, and the
    // @After method stops it.
    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void studentSendsAFileThatArrivesAtTheTeacher() throws Exception {
        classroom.joinAsStudent();
        Activity lesson = classroom.lesson.get();

        // The name holds a space, and the later checks expect exactly this name in both the 403
        // frame and the submit folder.
        File essay = new File(classroom.app.getExternalFilesDir(null), "essay 2.txt");
        // Encoded explicitly as UTF-8 so the byte-for-byte comparison against the arrived file
        // does not depend on the platform charset.
        byte[] content = "Plants need light, water and air.".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(essay)) {
            out.write(content);
        }

        shadowOf(lesson).clickMenuItem(R.id.ims_student_lesson_fragment_layout_menu_sendfiles);
        // The menu click only starts the picker; the started intent is taken here so its action
        // and title extra can be checked.
        Intent picker = classroom.nextStarted();
        assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY", picker.getAction());
        assertEquals(classroom.app.getString(R.string.i_action_send_contents),
                picker.getStringExtra("isStandAlone_local_send_contents_title"));

        ArrayList<String> picked = new ArrayList<String>();
        picked.add(essay.getPath());
        // Plays the picker's answer back into the lesson as if the picker had finished, with the
        // picked paths under the same extra key.
        shadowOf(lesson).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("isStandAlone_local_send_contents", picked));

        // The lambda returns null until a 403 frame has reached the peer, so the wait keeps
        // polling until then.
        LanPeer.Frame notice = classroom.rig.waitFor(() -> classroom.peer.poll(403));
        assertNotNull(notice);
        assertEquals("essay 2.txt", notice.json.getString(FSConstants.JSON_TAG_FILE_NAME));
        // The notice must carry the same student id the student sent when it joined.
        assertEquals(classroom.studentJoin.json.getString("studentId"), notice.json.getString(FSConstants.JSON_TAG_STUDENT_ID));
        // The server runs in this process, so the uploaded file can be read straight from the
        // submit folder on disk.
        File arrived = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH, "essay 2.txt");
        assertArrayEquals(content, Files.readAllBytes(arrived.toPath()));
        String sent = classroom.app.getString(R.string.i_complete_sendfile);
        // Returns null until the newest toast's text equals the completion string.
        assertNotNull(classroom.rig.waitFor(() -> sent.equals(newToast()) ? sent : null));

        // A picked file that is gone by the time it is sent: she is told it was not sent.
        int shown = ShadowToast.shownToastCount();
        shadowOf(lesson).clickMenuItem(R.id.ims_student_lesson_fragment_layout_menu_sendfiles);
        Intent again = classroom.nextStarted();
        ArrayList<String> gone = new ArrayList<String>();
        // Nothing is ever written to this path, so the picked file is missing when the send is
        // attempted.
        gone.add(new File(classroom.app.getExternalFilesDir(null), "essay 3.txt").getPath());
        shadowOf(lesson).receiveResult(again, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("isStandAlone_local_send_contents", gone));
        // Only a toast shown after the count was taken can end this wait.
        assertEquals(classroom.app.getString(R.string.i_send_contents_retry_sending_failed),
                classroom.rig.waitFor(() -> ShadowToast.shownToastCount() > shown ? newToast() : null));
    }

    // Gives null while no toast has been shown; otherwise it reads the text from the toast's
    // custom view, found by its text view id.
    private static String newToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString();
    }
}
