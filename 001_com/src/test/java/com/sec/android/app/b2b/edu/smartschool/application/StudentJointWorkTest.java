package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.SplitImageView;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The leader of a group of two in a running class does joint work on a picture: it is split
 * between the two, the other member (Jisu, on the teacher's raw peer) fills her piece and sends it
 * back, and the leader puts the picture together and sends it to the teacher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class}, qualifiers = "w1280dp-h800dp-land")
public class StudentJointWorkTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    /** A group's member as the teacher's group data (6) gives it. */
    static JSONObject member(String id, String ip, String name) throws Exception {
        JSONObject member = new JSONObject();
        member.put("studentId", id);
        member.put("studentIp", ip);
        member.put("name", name);
        member.put("isLogin", true);
        return member;
    }

    /**
     * Student Minji joins the class; the teacher puts her and Jisu (kid-8, on the teacher's peer)
     * in a group with Minji as leader and starts the group activity: the group screen, open.
     */
    static GroupActivityMain startGroupOfTwo(LessonOnLoopback lesson) throws Exception {
        lesson.joinAsStudent();
        String me = ImsCoreClientMgr.getInstance(lesson.app).getClientCourseInfo().getMyStudentID();
        JSONObject group = new JSONObject();
        group.put("groupId", "1000");
        group.put("groupName", "Group 1");
        group.put("leaderId", me);
        group.put("membersInfo", new JSONArray().put(member(me, "127.0.0.2", "Minji")).put(member("kid-8", lesson.peer.ip(), "Jisu")));
        assertTrue(lesson.peer.send(lesson.appNode, 6, new JSONObject().put("groupInfo", group)));
        idleFor(500);
        assertTrue(lesson.peer.send(lesson.appNode, 4));
        ActivityController<GroupActivityMain> screen = Robolectric.buildActivity(GroupActivityMain.class, lesson.nextStarted()).setup().visible();
        idleFor(1500);
        return screen.get();
    }

    @Test
    public void leaderSplitsAPictureCollectsThePiecesAndSendsItToTheTeacher() throws Exception {
        GroupActivityMain activity = startGroupOfTwo(lesson);
        LanPeer teacher = lesson.peer;
        activity.findViewById(R.id.i_s_group_bt_start_largecanvas).performClick();
        idleFor(2000);

        // The leader opens a green picture from the device's library and picks it in the list.
        File picture = new File(lesson.app.getExternalFilesDir(null), "field.png");
        Bitmap green = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.i_s_group_bt_open_file).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY", pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("isStandAlone_local_send_contents", new ArrayList<>(Arrays.asList(picture.getPath()))));
        idleFor(500);
        ExpandableListView contents = activity.findViewById(R.id.i_s_group_contentslistview);
        contents.performItemClick(null, 1, contents.getItemIdAtPosition(1));
        idleFor(1000);

        // Confirm: Jisu gets her piece of the picture.
        activity.findViewById(R.id.i_s_group_bt_confirm_assign).performClick();
        LanPeer.Frame piece = waitFor(() -> {
            LanPeer.Frame f = teacher.poll(252);
            return f != null && f.json.getString("memberId").equals("kid-8") ? f : null;
        });
        assertNotNull(piece);

        // Jisu paints her piece red and sends it back to the leader's device.
        String piecePath = piece.json.getString("filePath");
        Bitmap filled = BitmapFactory.decodeFile(piecePath).copy(Bitmap.Config.ARGB_8888, true);
        filled.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        filled.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.2", 15703);
        assertTrue(ftp.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER"));
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(ftp.storeFile(piecePath, new ByteArrayInputStream(jpeg.toByteArray())));
        ftp.disconnect();
        JSONObject done = new JSONObject();
        done.put("memberId", "kid-8");
        done.put("imageId", piece.json.getString("imageId"));
        done.put("filePath", piecePath);
        assertTrue(teacher.send(lesson.appNode, 253, done));
        SplitImageView jisusPiece = activity.getWindow().getDecorView().findViewWithTag(piece.json.getString("imageId"));
        assertNotNull(waitFor(() -> jisusPiece.isEndCollaboration() ? Boolean.TRUE : null));

        // The leader completes its own piece, shows the group the whole picture and sends it.
        activity.findViewById(R.id.i_s_group_bt_complete_my_work).performClick();
        idleFor(2500);
        activity.findViewById(R.id.i_s_group_bt_submit).performClick();
        assertNotNull(waitFor(() -> teacher.poll(254)));
        activity.findViewById(R.id.i_s_group_bt_end_collaboration).performClick();
        LanPeer.Frame result = waitFor(() -> teacher.poll(255));
        assertNotNull(result);
        assertEquals("Group 1", result.json.getString("groupName"));
        assertTrue(result.json.getString("filePath").contains("largecanvas_Group 1_"));
    }
}
