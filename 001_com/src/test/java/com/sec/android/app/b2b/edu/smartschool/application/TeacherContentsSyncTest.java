package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.ShareContentDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentsSyncHelpPopupActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The teacher syncs her whiteboard with the class: the share progress dialog opens, the board goes
 * to the student device (a raw peer) as a file, and once it has arrived the share starts there;
 * the sync help opens; a text file she adds stays closed while the sync runs; then she assigns
 * the student as presenter, which the student is told, and ends the sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherContentsSyncTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void teacherSyncsTheWhiteboardAndAssignsAPresenter() throws Exception {
        classroom.startAsTeacher();
        Activity lesson = classroom.lesson.get();
        LanPeer student = classroom.peer;

        // Before any sync a presenter can't be assigned.
        lesson.findViewById(R.id.i_t_closed_layout).performClick();
        ((TabHost) lesson.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        lesson.findViewById(R.id.i_t_bt_assign_presenter).performClick();
        assertEquals(classroom.app.getString(R.string.i_info_invalid_assign_presenter), latestToast());

        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_showwhiteboard);
        classroom.rig.idleFor(300);
        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_contentssync);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareContentDialog);

        // The board goes to the student as a file; the student reports it has arrived.
        LanPeer.Frame board = classroom.rig.waitFor(() -> student.poll(401));
        assertNotNull(board);
        assertEquals(".ContentSync.zip", board.json.getString(FSConstants.JSON_TAG_FILE_NAME));
        board.json.put(FSConstants.JSON_TAG_SEND_RESULT, 0);
        board.json.put(FSConstants.JSON_TAG_FILE_SENT_SIZE, board.json.getLong(FSConstants.JSON_TAG_FILE_SIZE));
        assertTrue(student.send(classroom.appNode, 402, board.json));

        LanPeer.Frame start = classroom.rig.waitFor(() -> student.poll(201));
        assertNotNull(start);
        assertEquals(false, start.json.getBoolean("isContent"));
        assertEquals(1, start.json.getInt("currentPage"));

        Intent help = classroom.nextStarted();
        assertEquals(ContentsSyncHelpPopupActivity.class.getName(), help.getComponent().getClassName());
        assertNotNull(classroom.app.getPackageManager().resolveActivity(help, 0));

        // While the sync runs, a file that the shared view can't show stays closed.
        File notes = new File(classroom.app.getExternalFilesDir(null), "notes.txt");
        Files.write(notes.toPath(), "Leaves".getBytes("UTF-8"));
        ((TabHost) lesson.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        lesson.findViewById(R.id.i_t_bt_open_file).performClick();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(notes.getPath());
        shadowOf(lesson).receiveResult(classroom.nextStarted(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("isStandAlone_local_send_contents", picked));
        ExpandableListView contents = lesson.findViewById(R.id.i_t_lv_course_contents);
        assertNotNull(classroom.rig.waitFor(() -> contents.getExpandableListAdapter().getGroupCount() == 1 ? 1 : null));
        classroom.rig.idleFor(300);
        contents.performItemClick(contents.getChildAt(1), 1, contents.getItemIdAtPosition(1));
        assertEquals(classroom.app.getString(R.string.toast_unable_to_open_this_file_during_content_share), latestToast());
        ((TabHost) lesson.findViewById(android.R.id.tabhost)).setCurrentTab(1);

        // Students tab > Assign presenter: tick Minji, Assign.
        lesson.findViewById(R.id.i_t_bt_assign_presenter).performClick();
        ListView students = lesson.findViewById(R.id.i_t_lv_course_students);
        shadowOf(students).performItemClick(0);
        TextView assign = lesson.findViewById(R.id.i_t_student_btn_select_done);
        assertEquals(classroom.app.getString(R.string.i_assign), assign.getText().toString());
        assign.performClick();
        LanPeer.Frame writer = classroom.rig.waitFor(() -> student.poll(210));
        assertNotNull(writer);
        assertTrue(writer.json.getBoolean("studentWrite"));
        assertEquals("kid-7", writer.json.getString("writerID"));

        // End sync: the share ends at the student too.
        shadowOf(lesson).getOptionsMenu().findItem(R.id.ims_teacher_lesson_fragment_layout_menu_endcontentssync)
                .getActionView().performClick();
        assertNotNull(classroom.rig.waitFor(() -> student.poll(202)));
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString();
    }
}
