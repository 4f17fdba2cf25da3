package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.StudentGroupSendsToAnUnreachableTeacherTest.sendFromTheGroup;
import static com.sec.android.app.b2b.edu.smartschool.application.StudentGroupSendsToAnUnreachableTeacherTest.waitForToast;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * A group member sends two files to Jisu and the teacher (both on the peer, whose uploads land on
 * this device's FTP server) and cancels at once: at most the upload in progress reaches a
 * receiver, no other file or target is tried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class}, qualifiers = "w1280dp-h800dp-land")
public class StudentGroupCancelsASendTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void cancelStopsTheRemainingFilesAndTargets() throws Exception {
        GroupActivityMain activity = StudentJointWorkTest.startGroupOfTwo(lesson);
        List<File> videos = Arrays.asList(new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "pond 1.mp4"),
                new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "pond 2.mp4"));
        for (File video : videos) {
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(new byte[4 * 1024 * 1024]);
            }
        }

        sendFromTheGroup(activity, videos);
        ShadowDialog.getLatestDialog().findViewById(R.id.ims_file_process_cancel).performClick();
        waitForToast(activity, R.string.i_cancel_sendfile);
        idleFor(500);

        // Each upload the FTP server takes is scanned: two files to two targets would be four.
        long uploads = shadowOf(lesson.app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count();
        assertTrue("uploads after cancel: " + uploads, uploads <= 1);
        assertNull(lesson.peer.poll(403));
    }
}
