/*
 * Plays a lucky stamp on the student side. After joinAsStudent, the teacher peer sends command 351
 * with a stamp JSON. The test builds the activity from the intent the app asked to start and reads
 * its two text views. It then sends 352 and waits until the activity is finishing.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.operation.stamp.StudentLuckyStampActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A student in a running class (the teacher a raw peer on loopback) gets a lucky stamp: the stamp
 * screen shows the teacher's message and who got it, and closes when the teacher closes the stamps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentLuckyStampTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void teacherStampsTheStudentAndClosesTheStamp() throws Exception {
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;

        // There is one student, Minji, in the list. The receive message is built from this name
        // and must read exactly "Minji received a lucky stamp!".
        JSONObject stamp = new JSONObject().put("stampId", 4).put("message", "Great work")
                .put("students", new JSONArray().put(new JSONObject().put("id", "7").put("name", "Minji")));
        assertTrue(teacher.send(lesson.appNode, 351, stamp));
        Intent started = lesson.nextStarted();
        assertNotNull(started);
        assertEquals(StudentLuckyStampActivity.class.getName(), started.getComponent().getClassName());
        // The app only records the start request, so the test builds the activity itself from that
        // intent.
        ActivityController<StudentLuckyStampActivity> screen = Robolectric.buildActivity(StudentLuckyStampActivity.class, started).setup();
        StudentLuckyStampActivity activity = screen.get();
        assertFalse(activity.isFinishing());
        assertEquals("Great work", ((TextView) activity.findViewById(R.id.i_luckystamp_user_msg)).getText().toString());
        assertEquals("Minji received a lucky stamp!", ((TextView) activity.findViewById(R.id.i_luckystamp_receive_msg)).getText().toString());

        // The teacher closes the stamp screens (352, no payload).
        assertTrue(teacher.send(lesson.appNode, 352));
        // waitFor returns null until the activity is finishing, so a null here means it never
        // finished while waitFor waited.
        assertNotNull(LessonOnLoopback.waitFor(() -> activity.isFinishing() ? true : null));
        // Takes the screen through its remaining lifecycle before lesson.stop runs in the @After
        // method.
        screen.pause().stop().destroy();
    }
}
