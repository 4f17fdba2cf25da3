/*
 * Plays the LMS app. With the lesson services bound and the lesson running, it binds to the bridge
 * as that app and sends REQUEST_STOP_COURSE. It then waits for the lesson activity to finish and
 * for the student peer to get a frame of type 8 carrying the same lecture id.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;

/** The LMS app's stop-course request through the bound bridge ends the teacher's lesson: the student is told it is over. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherLessonStoppedByBridgeTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback(false);

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void stopCourseRequestEndsTheLesson() throws Exception {
        // The LMS app is set up as running and the lesson services are bound before the lesson
        // starts.
        classroom.rig.lmsAppRuns();
        classroom.rig.bindLessonServices();
        ImsStandAloneDiscoveryInfo info = classroom.startAsTeacher(500);

        classroom.rig.bindAsLmsApp(new LinkedBlockingQueue<Object[]>())
                .sendCommunicationMessage(ExtCommunicationUDM.CMD.REQUEST_STOP_COURSE, null);
        // The probe turns false into null, so probing goes on until the lesson activity is
        // finishing.
        assertNotNull(classroom.rig.waitFor(() -> classroom.lesson.get().isFinishing() ? true : null));
        // Drives the finished activity through pause, stop and destroy before the end frame is
        // awaited.
        classroom.lesson.pause().stop().destroy();
        LanPeer.Frame over = classroom.rig.waitFor(() -> classroom.peer.poll(8));
        assertNotNull(over);
        // The end frame names the lecture returned by startAsTeacher, tying it to this lesson.
        assertEquals(info.getLectureId(), over.json.getString("lectureId"));
    }
}
