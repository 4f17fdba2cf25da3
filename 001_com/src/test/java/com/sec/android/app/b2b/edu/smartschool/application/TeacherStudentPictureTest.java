/*
 * Runs a teacher's stand-alone class with one raw peer as the student on loopback, and checks the
 * picture exchange end to end. The teacher's request reaches the peer, the peer answers with a few
 * bytes, and those bytes end up in the file that the app's stand-alone data names for student id
 * kid-7. Each wait goes through the classroom's waitFor, whose lambdas return null for "not yet"
 * and any other value once the condition holds.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * A stand-alone class: the teacher asks a student who comes online for the student's profile
 * picture (1101), and keeps the picture the student sends back (1102) as that student's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherStudentPictureTest {

    // Each test instance gets its own classroom, and the After method stops it so that no service
    // outlives the test.
    private final TeacherClassOnLoopback classroom = new TeacherClassOnLoopback();

    @After
    public void stopServices() {
        classroom.stop();
    }

    @Test
    public void theJoinedStudentsPictureIsAskedForAndKept() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        assertNotNull(classroom.waitFor(() -> classroom.student.poll(1101)));
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        assertTrue(classroom.student.send(classroom.teacherNode, 1102, picture));
        File kept = new File(ImsStandAloneData.getInstance(classroom.app).getReceivedProfileImageFilePath("kid-7"));
        // The wait polls until the file holds as many bytes as were sent (7 here) before reading
        // it, and the byte-for-byte comparison below then checks the content.
        assertNotNull(classroom.waitFor(() -> kept.length() == picture.length ? true : null));
        assertArrayEquals(picture, Files.readAllBytes(kept.toPath()));
        lesson.pause().stop().destroy();
    }
}
