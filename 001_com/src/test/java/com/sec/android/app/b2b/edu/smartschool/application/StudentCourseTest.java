package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.DeleteCourseAskPopupActivity;
import com.sec.android.app.b2b.edu.smartschool.classmode.StudentCourseActivity;
import com.sec.android.app.b2b.edu.smartschool.classmode.StudentJoinlessonPasswordPopupActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The student's class list (the student launcher's Join): the classes that teachers' devices
 * announce on the LAN and her own earlier ones; a class deleted from her history, and a class
 * joined with its password, the lesson starting with the teacher's device (a raw peer on loopback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentCourseTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback(true);
    private final LessonRig rig = classroom.rig;

    @After
    public void stop() {
        ImsStandAloneDiscoverer.destoryInstacnce();
        classroom.stop();
    }

    /** A teacher's device announces its class as its discovery does, on the discovery port. */
    static void announce(JSONObject course) throws Exception {
        byte[] b = course.toString().getBytes("UTF-8");
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 49000));
        }
    }

    /** The course cards the grid shows, by class name. */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ImsStandAloneDiscoveryInfo) grid.getAdapter().getItem(i)).getCourseName());
        }
        return names;
    }

    /** The card of the named class, as the grid lays it out. */
    private static View card(GridView grid, String name) {
        int position = names(grid).indexOf(name);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The popup the screen started for a result, run: its result handed back to the screen. */
    private static void answer(Activity screen, ShadowActivity.IntentForResult asked, Activity popup) {
        shadowOf(screen).receiveResult(asked.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    @Test
    public void studentSeesTwoClassesDeletesAnOldOneAndJoinsOneWithItsPassword() throws Exception {
        rig.bindLessonServices();
        JSONObject science = classroom.startTeacherPeer();
        JSONObject history = new JSONObject(science.toString()).put("courseName", "History").put("name", "Mr Park")
                .put("tempPassword", "").put("lectureId", "lecture-7");

        // Minji signs in (a class of last term in her history) and her device listens for classes.
        classroom.prepare("student");
        ImsStandAloneData data = ImsStandAloneData.getInstance(classroom.app);
        data.signIn("Minji", false);
        data.addClassHistory(new ImsStandAloneDiscoveryInfo("Art", "", "Mr Lee", "", 2));
        ImsStandAloneDiscoverer discoverer = ImsStandAloneDiscoverer.getInstance();
        discoverer.setDiscoveryReceiver(data);
        discoverer.start();
        // The teachers' devices announce their classes again and again, as their discovery does.
        assertEquals(Integer.valueOf(2), rig.waitFor(() -> {
            announce(science);
            announce(history);
            return data.getDiscoveryInfoSet().size() == 2 ? 2 : null;
        }));

        ActivityController<StudentCourseActivity> controller = Robolectric.buildActivity(StudentCourseActivity.class,
                new Intent().putExtra("name", "Minji")).setup();
        StudentCourseActivity screen = controller.get();
        rig.idleFor(700);
        GridView grid = screen.findViewById(R.id.ims_standalone_student_course_activity_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(names(grid).containsAll(java.util.Arrays.asList("Science", "History", "Art")));
        TextView offline = card(grid, "Art").findViewById(R.id.ims_standalone_course_list_item_button_layout_join_course_textview);
        assertEquals(screen.getString(R.string.ims_standalone_course_list_item_layout_offline), offline.getText().toString());

        // Delete: only her own class can be ticked; it goes from her history.
        shadowOf(screen).clickMenuItem(R.id.ims_standalone_course_activity_menu_delete_mode);
        rig.idleFor(200);
        assertEquals(java.util.Arrays.asList("Art"), names(grid));
        card(grid, "Art").findViewById(R.id.ims_standalone_course_list_item_layout_select_checkbox).performClick();
        shadowOf(screen).clickMenuItem(R.id.ims_standalone_course_activity_menu_done);
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DeleteCourseAskPopupActivity.class.getName(), ask.intent.getComponent().getClassName());
        DeleteCourseAskPopupActivity askPopup = Robolectric.buildActivity(DeleteCourseAskPopupActivity.class, ask.intent).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) askPopup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        buttons.getChildAt(1).performClick();
        answer(screen, ask, askPopup);
        assertFalse(data.getClassHistorySet().contains(new ImsStandAloneDiscoveryInfo("Art", "", "Mr Lee", "", 2)));
        assertEquals(screen.getString(R.string.ims_standalone_delete_course_result_popup_single_content),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ims_standalone_auto_close_popup_layout_content_textview))
                        .getText().toString());
        rig.idleFor(200);
        assertEquals(2, grid.getAdapter().getCount());

        // Join Science: its password is asked; a wrong one is refused, the right one starts the lesson.
        shadowOf(classroom.app).clearNextStartedActivities();
        card(grid, "Science").findViewById(R.id.ims_standalone_course_list_item_button_layout_join_course_layout).performClick();
        ShadowActivity.IntentForResult join = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(StudentJoinlessonPasswordPopupActivity.class.getName(), join.intent.getComponent().getClassName());
        StudentJoinlessonPasswordPopupActivity passwordPopup = Robolectric.buildActivity(StudentJoinlessonPasswordPopupActivity.class,
                join.intent).setup().get();
        EditText password = passwordPopup.findViewById(R.id.ims_standalone_student_join_lesson_password_popup_password_edittext);
        View joinButton = passwordPopup.findViewById(R.id.ims_standalone_student_join_lesson_password_popup_right_btn);
        password.setText("9999");
        joinButton.performClick();
        assertEquals(screen.getString(R.string.i_failed_match_password), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.ims_standalone_toast_textview)).getText().toString());
        assertFalse(passwordPopup.isFinishing());
        password.setText("1234");
        joinButton.performClick();
        assertTrue(passwordPopup.isFinishing());
        shadowOf(classroom.app).clearNextStartedActivities();
        answer(screen, join, passwordPopup);
        rig.idleFor(300); // the screen starts the class a moment after the popup closes

        classroom.letStudentIn();
        assertEquals(LessonMainActivity.class.getName(), classroom.lessonIntent.getComponent().getClassName());
        assertEquals("lecture-42", classroom.studentJoin.json.getString("lectureId"));
        assertEquals("Minji", classroom.studentJoin.json.getString("name"));
        classroom.starting.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
