/*
 * Swaps the device's FTP service for an Apache FtpServer on port 15703 whose single user can log
 * in but holds no write permission. A file is then sent from the group. The test waits for the
 * completion toast, scans this process's descriptors under /proc/self/fd for one still pointing at
 * the file, and checks the peer got no 403 notice. Teardown stops the replacement server before
 * the lesson.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.StudentGroupSendsToAnUnreachableTeacherTest.sendFromTheGroup;
import static com.sec.android.app.b2b.edu.smartschool.application.StudentGroupSendsToAnUnreachableTeacherTest.waitForToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp.FtpServiceMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.stream.Stream;

/**
 * A group member sends a file to Jisu and the teacher (both on the peer), whose FTP server lets
 * the member log in but refuses every upload: the send ends, the file is not left open and nobody
 * is told of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class}, qualifiers = "w1280dp-h800dp-land")
public class StudentGroupSendsToARefusingReceiverTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();
    // Stays null if the test fails before starting it, hence the check in stop().
    private FtpServer readOnly;

    @After
    public void stop() {
        if (readOnly != null) {
            readOnly.stop();
        }
        lesson.stop();
    }

    @Test
    public void aRefusedUploadEndsTheSendWithoutNotice() throws Exception {
        GroupActivityMain activity = StudentJointWorkTest.startGroupOfTwo(lesson);
        // The receiving FTP server gives way to one whose user has no write permission.
        new FtpServiceMgr(lesson.app).stopFtpService();
        idleFor(500);
        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(15703);
        server.addListener("default", listener.createListener());
        // With no authorities added, Apache FtpServer grants this user no WritePermission, so each
        // upload is refused after login.
        BaseUser user = new BaseUser();
        user.setName("SmartSchool");
        user.setPassword("FTP_PASSWORD_PLACEHOLDER");
        user.setHomeDirectory(File.separator);
        // Registers the user with the factory's default user manager so the login succeeds.
        server.getUserManager().save(user);
        readOnly = server.createServer();
        readOnly.start();
        File notes = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "pond notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("Frogs lay eggs in the water.".getBytes("UTF-8"));
        }

        sendFromTheGroup(activity, Collections.singletonList(notes));
        // The wait is for the completion toast, since the send still runs to its end after the
        // refused uploads.
        waitForToast(activity, R.string.i_complete_sendfile);

        // toRealPath resolves links so the path matches the absolute targets that the descriptor
        // links read back.
        Path file = notes.toPath().toRealPath();
        // Linux-only; try-with-resources closes the listing's own directory descriptor.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse("the file is left open", open.anyMatch(fd -> isOpenOn(fd, file)));
        }
        assertNull(lesson.peer.poll(403));
    }

    /** Whether this process's descriptor fd is open on the file. */
    private static boolean isOpenOn(Path fd, Path file) {
        try {
            // A descriptor that closes between listing and reading, or is not a link, throws and
            // counts as not open on the file.
            return Files.readSymbolicLink(fd).equals(file);
        } catch (IOException e) {
            return false;
        }
    }
}
