package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;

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
 * A student in a running class (the teacher a raw peer on loopback) is put in a group and the
 * teacher starts the group activity: the student's group screen opens with the group's members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentGroupActivityTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void teacherStartsTheGroupActivityAndTheGroupScreenOpens() throws Exception {
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;
        String me = ImsCoreClientMgr.getInstance(lesson.app).getClientCourseInfo().getMyStudentID();

        // The teacher's group data (6): group 1000 with this student as its leader, then the start (4).
        JSONObject member = new JSONObject();
        member.put("studentId", me);
        member.put("studentIp", "127.0.0.2");
        member.put("name", "Minji");
        member.put("isLogin", true);
        JSONObject group = new JSONObject();
        group.put("groupId", "1000");
        group.put("groupName", "Group 1");
        group.put("leaderId", me);
        group.put("membersInfo", new JSONArray().put(member));
        assertTrue(teacher.send(lesson.appNode, 6, new JSONObject().put("groupInfo", group)));
        idleFor(500);
        assertTrue(teacher.send(lesson.appNode, 4));

        Intent open = lesson.nextStarted();
        assertNotNull(open);
        assertEquals(GroupActivityMain.class.getName(), open.getComponent().getClassName());
        ActivityController<GroupActivityMain> screen = Robolectric.buildActivity(GroupActivityMain.class, open).setup();
        idleFor(1500);
        GroupActivityMain activity = screen.get();
        assertTrue(ImsCoreClientMgr.getInstance(lesson.app).isGroupLeader());

        // The group screen: the leader's notice, the group's members, the leader's joint work and report buttons.
        TextView notice = activity.findViewById(R.id.ims_group_guide_tv_started);
        assertEquals(activity.getString(R.string.ims_group_activity_start_leader), notice.getText().toString());
        ListView members = activity.findViewById(R.id.i_s_group_memberlistview);
        assertEquals(1, members.getAdapter().getCount());
        View row = members.getAdapter().getView(0, null, members);
        assertEquals("Minji", ((TextView) row.findViewById(R.id.i_group_tv_student_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.i_s_group_leader_select_layout).getVisibility());
        screen.pause().stop().destroy();

        // Back from a network outage, the teacher's class state (19) says the group activity ended
        // meanwhile; when the teacher starts it again, the group screen opens again.
        JSONObject state = new JSONObject();
        state.put("students", new JSONArray().put(new JSONObject().put("id", me)));
        state.put("group", new JSONObject().put("isActive", false));
        assertTrue(teacher.send(lesson.appNode, 19, state));
        idleFor(500);
        assertTrue(teacher.send(lesson.appNode, 4));
        Intent again = lesson.nextStarted();
        assertNotNull(again);
        assertEquals(GroupActivityMain.class.getName(), again.getComponent().getClassName());
    }
}
