package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.StudentGroupGroupReportFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The leader of a group of two in a running class starts a group report with the other member
 * (Jisu, on the teacher's raw peer): the report screen opens, the pages are dealt out at random and
 * the member's page goes to her
 * and the leader can look over the pages so far. Putting the pages back together is not reached here: the finished
 * report is saved as a slide file through the office engine, whose stand-in refuses to save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class}, qualifiers = "w1280dp-h800dp-land")
public class StudentGroupReportTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void leaderDealsOutTheReportPagesAndTheMemberGetsHers() throws Exception {
        GroupActivityMain activity = StudentJointWorkTest.startGroupOfTwo(lesson);
        LanPeer teacher = lesson.peer;
        activity.findViewById(R.id.i_s_group_bt_start_groupreport).performClick();
        idleFor(2000);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.ims_frame_student_group)
                instanceof StudentGroupGroupReportFragment);
        View buttons = activity.findViewById(R.id.i_s_group_report_buttons);
        assertNotNull(buttons);
        buttons.findViewById(R.id.i_s_group_bt_random_assign).performClick();
        idleFor(500);
        buttons.findViewById(R.id.i_s_group_bt_confirm_assign).performClick();
        LanPeer.Frame page = waitFor(() -> {
            LanPeer.Frame f = teacher.poll(302);
            return f != null && f.json.getString("memberId").equals("kid-8") ? f : null;
        });
        assertNotNull("the member's page was not sent to her", page);
        // Which page she gets is drawn at random; every page starts on the plain background.
        assertTrue(page.json.toString(), page.json.getString("filePath").matches(".*/Groupreport_kid-8_[12]\\.png"));
        assertEquals(page.json.toString(), "12", page.json.getString("bgtype"));
        // With the pages out, the leader can look over the pages so far.
        View review = buttons.findViewById(R.id.i_s_group_bt_interim_review);
        for (int i = 0; i < 20 && !review.isShown(); i++) {
            idleFor(500);
        }
        assertTrue(review.isShown());
    }
}
