/*
 * Shows that the close_lesson broadcast ends a teacher lesson. Services are bound, and the rig
 * then starts as teacher, which returns the discovery info. After the broadcast the lesson
 * activity must finish, and the peer must receive frame type 8 carrying that same lecture id.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The LMS app's close_lesson broadcast ends the teacher's lesson: the student is told it is over. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherLessonClosedByLmsTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback(false);

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void closeLessonBroadcastEndsTheLesson() throws Exception {
        // The lesson services are bound first; the teacher is started only after that.
        classroom.rig.bindLessonServices();
        // The returned info supplies the lecture id that the peer's final frame must carry.
        ImsStandAloneDiscoveryInfo info = classroom.startAsTeacher(500);

        // The broadcast is sent as a plain Intent by its action string.
        classroom.app.sendBroadcast(new Intent("com.sec.android.app.b2b.edu.smartschool.close_lesson"));
        assertNotNull(classroom.rig.waitFor(() -> classroom.lesson.get().isFinishing() ? true : null));
        // The lesson is torn down before the peer's frame is awaited.
        classroom.lesson.pause().stop().destroy();
        LanPeer.Frame over = classroom.rig.waitFor(() -> classroom.peer.poll(8));
        assertNotNull(over);
        assertEquals(info.getLectureId(), over.json.getString("lectureId"));
    }
}
