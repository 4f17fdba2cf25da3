package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.core.deviceif.system.ISystemMemoryUsageObserver;
import com.sec.android.core.deviceif.system.SystemManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A student device joins a class that a teacher device (a raw peer on loopback) holds, opens the
 * student lesson screen, and leaves when the teacher ends the lecture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class, ProcessAsOnDevice.class})
public class StudentLessonTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);
    private final LessonRig rig = classroom.rig;

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void studentJoinsTeachersClassAndLeavesWhenItEnds() throws Exception {
        rig.bindLessonServices();
        // The teacher device announces the class; the student's course screen signs in, chooses it and
        // sends its join broadcast; the student's node connects to the teacher's, which announces the
        // lecture, gets the student's join and lets it in; the app starts the student lesson screen.
        JSONObject lecture = classroom.admitAsStudent();
        final LanPeer teacher = classroom.peer;
        final String studentNode = classroom.appNode;
        LanPeer.Frame join = classroom.studentJoin;
        assertEquals("lecture-42", join.json.getString("lectureId"));
        assertEquals("Minji", join.json.getString("name"));

        // The student lesson screen opens; while the lesson runs her device watches its memory.
        final ImsCoreClientMgr client = ImsCoreClientMgr.getInstance(app);
        assertEquals(ImsCoreUDM.CORE_STATE.STARTED, client.getClientCoreState());
        final List<Integer> memoryUsage = new CopyOnWriteArrayList<>();
        SystemManager.getInstance(app).registerMemoryUsageObserver(new ISystemMemoryUsageObserver() {
            public void onNotifyCurrentUsage(int current) {
                memoryUsage.add(current);
            }

            public void onNotifyLowMemory(int levelRequested) {
            }

            public void addKeepApplication(String pkgName) {
            }

            public void trimMemory() {
            }
        });
        assertNotNull(rig.waitFor(() -> memoryUsage.isEmpty() ? null : memoryUsage.get(0)));
        classroom.openLesson(1000);
        ActivityController<LessonMainActivity> lesson = classroom.lesson;

        // The teacher ends the lecture: the student's screen closes and its core stops.
        assertTrue(teacher.send(studentNode, 8, lecture));
        assertEquals(Boolean.TRUE, rig.waitFor(() -> lesson.get().isFinishing() ? Boolean.TRUE : null));
        lesson.pause().stop().destroy();
        assertEquals(ImsCoreUDM.CORE_STATE.STOPPED, rig.waitFor(() ->
                client.getClientCoreState() == ImsCoreUDM.CORE_STATE.STOPPED ? client.getClientCoreState() : null));
    }
}
