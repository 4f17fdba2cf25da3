/*
 * A test that checks auto-join against a loopback teacher peer. A class taken from the peer's
 * announcement goes into Minji's history, and the discoverer runs until a re-announcement lands in
 * the auto-join set. Opening her class list starts the auto-join service, which the test creates
 * by hand. It then finds the popup among the window manager's views and checks the course and
 * teacher shown. Clicking Join leads to the admission exchange with the peer, which ends in the
 * lesson screen being started.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.StudentCourseActivity;
import com.sec.android.app.b2b.edu.smartschool.classmode.autojoin.AutoJoinCourseMainService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoverer;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Auto-join: a class in the student's history is announced again by its teacher's device (a raw
 * peer on loopback); when she opens her class list it pops up over the screen, and its Join starts
 * the lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class AutoJoinCourseTest {

    // Built with the clock-advancing constructor, which binds nothing, so the test calls
    // bindLessonServices itself.
    private final LessonOnLoopback classroom = new LessonOnLoopback(true);
    private final LessonRig rig = classroom.rig;

    @After
    public void stop() {
        // Runs before classroom.stop, so the discoverer started in the test is dealt with before
        // the peer and the rig are torn down.
        ImsStandAloneDiscoverer.destoryInstacnce();
        classroom.stop();
    }

    @Test
    public void aClassOfHerHistoryAnnouncedAgainPopsUpAndItsJoinStartsTheLesson() throws Exception {
        rig.bindLessonServices();
        JSONObject science = classroom.startTeacherPeer();
        classroom.prepare("student");
        ImsStandAloneData data = ImsStandAloneData.getInstance(classroom.app);
        data.signIn("Minji", false);
        // The history entry is built from the same JSON the peer announces, so the later
        // announcement matches a class she has taken.
        data.addClassHistory(new ImsStandAloneDiscoveryInfo(science.toString()));
        ImsStandAloneDiscoverer discoverer = ImsStandAloneDiscoverer.getInstance();
        discoverer.setDiscoveryReceiver(data);
        discoverer.start();
        // The announcement is re-sent on every poll, about every 50 ms, because the discoverer may
        // not be listening yet. Returning null keeps waitFor going. If 20 s pass first, waitFor
        // returns null and the assertion fails.
        assertEquals(Integer.valueOf(1), rig.waitFor(() -> {
            StudentCourseTest.announce(science);
            return data.getAutoClassInfoSet().size() == 1 ? 1 : null;
        }));

        // Her class list starts the auto-join service, whose popup shows the class.
        shadowOf(classroom.app).clearStartedServices();
        ActivityController<StudentCourseActivity> screen = Robolectric.buildActivity(StudentCourseActivity.class,
                new Intent().putExtra("name", "Minji")).setup();
        // The earlier clear makes this the service started by the activity's setup.
        Intent started = shadowOf(classroom.app).getNextStartedService();
        assertEquals(AutoJoinCourseMainService.class.getName(), started.getComponent().getClassName());
        // The test creates the service from the captured intent itself.
        Robolectric.buildService(AutoJoinCourseMainService.class, started).create();
        WindowManager windows = (WindowManager) classroom.app.getSystemService(Context.WINDOW_SERVICE);
        // The popup is the added window that holds the join button. The test polls until the
        // service has added it.
        View popup = rig.waitFor(() -> {
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
                if (v.findViewById(R.id.ims_sa_course_join_button_layout) != null) {
                    return v;
                }
            }
            return null;
        });
        assertNotNull(popup);
        assertEquals("Science", ((TextView) popup.findViewById(R.id.ims_sa_course_name_text)).getText().toString());
        assertEquals("Teacher : Ms Kim", ((TextView) popup.findViewById(R.id.ims_sa_course_teacher_text)).getText().toString());

        // Join: the lesson starts with the teacher's device.
        shadowOf(classroom.app).clearNextStartedActivities();
        popup.findViewById(R.id.ims_sa_course_join_button_layout).performClick();
        // The peer sends the lecture (cmd 1), takes her join (cmd 2) and admits her with code 0
        // (cmd 3).
        classroom.letStudentIn();
        assertEquals(LessonMainActivity.class.getName(), classroom.lessonIntent.getComponent().getClassName());
        assertEquals("lecture-42", classroom.studentJoin.json.getString("lectureId"));
        // Closes both screens so they do not outlive the test.
        classroom.starting.pause().stop().destroy();
        screen.pause().stop().destroy();
    }
}
